/*
 * Wired to the bottom row of the five-row sheet: passes code 14 to the caller's listener, then
 * dismisses that sheet's dialog.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class FiveBottomClickListener implements View.OnClickListener {

	final ClickListener listener;
	final Dialog dialog;
	
	FiveBottomClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(FiveActionSheet.BOTTOM);
		dialog.dismiss();
	}

}
