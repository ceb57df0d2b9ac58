/*
 * Attached to the two-row sheet's cancel row; it only dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

final class TwoCancelClickListener implements View.OnClickListener {
	
	final Dialog dialog;
		
	TwoCancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
