/*
 * Wired to the top row of the three-row sheet: passes code 3 to the caller's listener, then
 * dismisses the dialog. The callback runs before dismiss, so the dialog is still up.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class ThreeTopClickListener implements View.OnClickListener {

	//1、final类型的变量只能赋值一次，所以需要在构造函数中进行赋值
	//2、final指向一个对象时，只能引用对象的地址；该对象的所有地方值都可变，除了地址
	final ClickListener listener;
	final Dialog dialog;
	
	ThreeTopClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(ThreeActionSheet.TOP);
		dialog.dismiss();
	}

}
