/*
 * Wired to the bottom row of the three-row sheet: passes code 5 to the caller's listener, then
 * dismisses the dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class ThreeBottomClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	ThreeBottomClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(ThreeActionSheet.BOTTOM);
		dialog.dismiss();
	}

}
