/*
 * Wired to the first row of the two-row sheet: passes code 1 to the caller's listener, then
 * dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class TwoTitleClickListener implements View.OnClickListener {
	final ClickListener listener;
	final Dialog dialog;
	
	TwoTitleClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(TwoActionSheet.TITLE);
		dialog.dismiss();
	}

}
