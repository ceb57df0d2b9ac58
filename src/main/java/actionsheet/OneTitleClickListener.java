/*
 * Wired to the one-row sheet's only row: passes code 0 to the caller's listener, then dismisses
 * the dialog. The dialog is still showing during the callback.
 */
package actionsheet;

import android.app.Dialog;
import android.view.View;

import app.callback.ClickListener;

final class OneTitleClickListener implements View.OnClickListener {

	//1、final类型的变量只能赋值一次，所以需要在构造函数中进行赋值
	//2、final指向一个对象时，只能引用对象的地址；该对象的所有地方值都可变，除了地址
	final ClickListener listener;
	final Dialog dialog;
	
	OneTitleClickListener(ClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		listener.onClick(OneActionSheet.TITLE);
		dialog.dismiss();
	}

}
