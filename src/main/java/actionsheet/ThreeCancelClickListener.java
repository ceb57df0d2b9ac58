/*
 * Attached to the three-row sheet's cancel row; it only dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

final class ThreeCancelClickListener implements View.OnClickListener {
	
	final Dialog dialog;
		
	ThreeCancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
