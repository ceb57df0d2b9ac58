/*
 * Builds and shows a bottom-anchored dialog with two tappable rows and a cancel row, inflated from
 * one layout. Each row's listener keeps the caller's ClickListener and the dialog. A tap reports
 * code 1 or 2 and then dismisses, while the cancel row only dismisses. The dialog is returned
 * already showing.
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

public class TwoActionSheet {
	/**
	 * Codes 1 and 2 follow the one-row sheet's 0, and both rows can be tapped even though they are
	 * named title and content.
	 */
	public static final int TITLE 	 = 1;
	public static final int CONTENT = 2;
	
	//使私有化的构造方法，意味着该类不能被继承
	private TwoActionSheet() {}
	/**
	 * listener must be non-null, because both row listeners call it without a check;
	 * cancelListener may be null.
	 */
	public static Dialog show(Context context, String title,  String content,
			                  ClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_two, null);
		layout.setMinimumWidth(10000);
		
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		TextView contentView = (TextView) layout.findViewById(R.id.content);
		TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
		
		titleView.setText(title);
		contentView.setText(content);
		
		//使用参数dialog 为了对效果dialog操作来设置窗口状态
		titleView.setOnClickListener(new TwoTitleClickListener(listener, dialog));
		contentView.setOnClickListener(new TwoContentClickListener(listener, dialog));
		// The cancel row dismisses rather than cancels, so cancelListener fires only on the back
		// key or an outside touch.
		cancelView.setOnClickListener(new TwoCancelClickListener(dialog));
		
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
