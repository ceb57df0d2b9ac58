/*
 * Wired to the second row of the two-row sheet: passes code 2 to the caller's listener, then
 * dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class TwoContentClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	TwoContentClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(TwoActionSheet.CONTENT);
		dialog.dismiss();
	}

}
