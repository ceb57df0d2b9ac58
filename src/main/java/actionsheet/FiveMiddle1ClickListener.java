/*
 * Wired to the first middle row of the five-row sheet: passes code 11 to the caller's listener,
 * then dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FiveMiddle1ClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FiveMiddle1ClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FiveActionSheet.MIDDLE1);
		dialog.dismiss();
	}

}
