/*
 * Builds and shows a bottom-anchored dialog with four text rows and a cancel row, inflated from
 * one layout. Each row's listener holds the caller's ClickListener and the dialog. A tap reports
 * that row's code and then dismisses the dialog, while the cancel row only dismisses. The dialog
 * is shown before it is returned to the caller.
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

public class FourActionSheet {
	/**
	 * Codes 6 to 9 sit between the three-row sheet's 3 to 5 and the five-row sheet's 10 to 14, so
	 * a shared ClickListener can tell which row was tapped.
	 */
	public static final int TOP 	 = 6;
	public static final int MIDDLE1 = 7;
	public static final int MIDDLE2 = 8;
	public static final int BOTTOM  = 9;
	
	//使私有化的构造方法，意味着该类不能被继承
	private FourActionSheet() {}
	/**
	 * listener must be non-null, because the row listeners call it without a check; a null
	 * cancelListener is simply not registered.
	 */
	public static Dialog show(Context context, String top,  String middle1, String middle2, String bottom,
			                  ClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_four, null);
		layout.setMinimumWidth(10000);
		
		TextView topView = (TextView) layout.findViewById(R.id.top);
		TextView middle1View = (TextView) layout.findViewById(R.id.middle1);
		TextView middle2View = (TextView) layout.findViewById(R.id.middle2);
		TextView bottomView = (TextView) layout.findViewById(R.id.bottom);
		TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
		
		topView.setText(top);
		middle1View.setText(middle1);
		middle2View.setText(middle2);
		bottomView.setText(bottom);
		
		//使用参数dialog 为了对效果dialog操作来设置窗口状态
		topView.setOnClickListener(new FourTopClickListener(listener, dialog));
		middle1View.setOnClickListener(new FourMiddle1ClickListener(listener, dialog));
		middle2View.setOnClickListener(new FourMiddle2ClickListener(listener, dialog));
		bottomView.setOnClickListener(new FourBottomClickListener(listener, dialog));
		// This row calls dismiss, not cancel, so cancelListener runs only on the back key or an
		// outside touch.
		cancelView.setOnClickListener(new FourCancelClickListener(dialog));
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x=0;//设置窗口显示位置，x坐标
		wl.alpha = 0.90f;//设置透明度 
		wl.y=-1000;//设置窗口显示位置，y坐标
		wl.gravity = Gravity.BOTTOM;//此处可以设置dialog显示的位置
		dialog.onWindowAttributesChanged(wl);//设置Dialog窗口的属性
		
		// A touch outside the sheet cancels it, which is one of the ways cancelListener is
		// reached.
		dialog.setCanceledOnTouchOutside(true);
		if(cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		
		  
        dialog.setContentView(layout);  
        
		dialog.show();
		
		return dialog;
	}
}
