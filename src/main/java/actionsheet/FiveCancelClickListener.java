/*
 * Attached to the five-row sheet's cancel row; it dismisses the dialog without calling the
 * caller's ClickListener.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

final class FiveCancelClickListener implements View.OnClickListener {
	
	final Dialog dialog;
		
	FiveCancelClickListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}

}
