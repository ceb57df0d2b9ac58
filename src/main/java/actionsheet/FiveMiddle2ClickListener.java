/*
 * Wired to the second middle row of the five-row sheet: passes code 12 to the caller's listener,
 * then dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FiveMiddle2ClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FiveMiddle2ClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FiveActionSheet.MIDDLE2);
		dialog.dismiss();
	}

}
