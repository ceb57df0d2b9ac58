/*
 * Wired to the first middle row of the four-row sheet: passes code 7 to the caller's listener,
 * then dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FourMiddle1ClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FourMiddle1ClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FourActionSheet.MIDDLE1);
		dialog.dismiss();
	}

}
