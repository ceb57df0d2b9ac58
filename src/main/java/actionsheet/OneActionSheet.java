/*
 * Builds and shows a bottom-anchored dialog with a single tappable row and a cancel row. Tapping
 * the row reports code 0 to the caller's ClickListener and then dismisses the dialog, while the
 * cancel row only dismisses. The dialog is returned already showing.
 */
package actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ClickListener;
import com.almevia.R;

public class OneActionSheet {
	/**
	 * Code 0 is the lowest of the codes used across these sheets, and it is unique to this one-row
	 * sheet.
	 */
	public static final int TITLE 	 = 0;
	
	//使私有化的构造方法，意味着该类不能被继承
	private OneActionSheet() {}
	/**
	 * listener must be non-null, because the row listener calls it without a check; cancelListener
	 * may be null.
	 */
	public static Dialog show(Context context, String title,  ClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_one, null);
		layout.setMinimumWidth(10000);
		
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
		
		titleView.setText(title);
		
		//使用参数dialog 为了对效果dialog操作来设置窗口状态
		titleView.setOnClickListener(new OneTitleClickListener(listener, dialog));
		// The cancel row dismisses instead of cancelling, so cancelListener is reached only
		// through the back key or an outside touch.
		cancelView.setOnClickListener(new OneCancelClickListener(dialog));
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x=0;//设置窗口显示位置，x坐标
		wl.alpha = 0.90f;//设置透明度 
		wl.y=-1000;//设置窗口显示位置，y坐标
		wl.gravity = Gravity.BOTTOM;//此处可以设置dialog显示的位置
		dialog.onWindowAttributesChanged(wl);//设置Dialog窗口的属性
		
		dialog.setCanceledOnTouchOutside(true);
		if(cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		
		  
        dialog.setContentView(layout);  
        
		dialog.show();
		
		return dialog;
	}
}
