/*
 * Wired to the middle row of the three-row sheet: passes code 4 to the caller's listener, then
 * dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class ThreeMiddleClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	ThreeMiddleClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(ThreeActionSheet.MIDDLE);
		dialog.dismiss();
	}

}
