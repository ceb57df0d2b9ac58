/*
 * Attached to the four-row sheet's cancel row; it only dismisses the dialog and reports nothing to
 * the ClickListener.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

final class FourCancelClickListener implements View.OnClickListener {
	
	final Dialog dialog;
		
	FourCancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
