/*
 * Wired to the bottom row of the four-row sheet: passes code 9 to the caller's listener, then
 * dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FourBottomClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FourBottomClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FourActionSheet.BOTTOM);
		dialog.dismiss();
	}

}
