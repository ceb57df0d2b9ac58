/*
 * Wired to the third middle row of the five-row sheet: passes code 13 to the caller's listener,
 * then dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FiveMiddle3ClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FiveMiddle3ClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FiveActionSheet.MIDDLE3);
		dialog.dismiss();
	}

}
