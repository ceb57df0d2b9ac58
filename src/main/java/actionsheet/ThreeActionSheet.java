/*
 * Builds and shows a bottom-anchored dialog with three text rows and a cancel row, inflated from
 * one layout. Each row's listener keeps the caller's ClickListener and the dialog. A tap reports
 * the row's code and then dismisses, while the cancel row only dismisses. The shown dialog is
 * returned to the caller.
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

public class ThreeActionSheet {
	/**
	 * Codes 3 to 5 follow the two-row sheet's 1 and 2, so no two rows across the sheets share a
	 * code.
	 */
	public static final int TOP 	 = 3;
	public static final int MIDDLE = 4;
	public static final int BOTTOM = 5;
	
	//使私有化的构造方法，意味着该类不能被继承
	private ThreeActionSheet() {}
	/**
	 * listener must be non-null, because the row listeners call it unchecked; a null
	 * cancelListener is skipped.
	 */
	public static Dialog show(Context context, String top,  String middle, String bottom,
			                  ClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_three, null);
		layout.setMinimumWidth(10000);
		
		TextView topView = (TextView) layout.findViewById(R.id.top);
		TextView middleView = (TextView) layout.findViewById(R.id.middle);
		TextView bottomView = (TextView) layout.findViewById(R.id.bottom);
		TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
		
		topView.setText(top);
		middleView.setText(middle);
		bottomView.setText(bottom);
		
		//使用参数dialog 为了对效果dialog操作来设置窗口状态
		topView.setOnClickListener(new ThreeTopClickListener(listener, dialog));
		middleView.setOnClickListener(new ThreeMiddleClickListener(listener, dialog));
		bottomView.setOnClickListener(new ThreeBottomClickListener(listener, dialog));
		// dismiss here does not count as a cancel, so cancelListener runs only on the back key or
		// an outside touch.
		cancelView.setOnClickListener(new ThreeCancelClickListener(dialog));
		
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
