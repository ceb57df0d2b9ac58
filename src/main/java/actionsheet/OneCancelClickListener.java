/*
 * Attached to the one-row sheet's cancel row; it only dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

final class OneCancelClickListener implements View.OnClickListener {
	
	final Dialog dialog;
		
	OneCancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
