/*
 * Builds and shows a bottom-anchored dialog with five text rows and a cancel row, all inflated
 * from one layout. Each row gets its own small listener that holds the caller's ClickListener and
 * the dialog. A tap on a row reports that row's code and then dismisses the dialog, while the
 * cancel row only dismisses it. The dialog is already showing when it is returned, so the caller
 * can dismiss it later.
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

public class FiveActionSheet {
	/**
	 * Codes 10 to 14 do not overlap the codes used by the other sheets in this package (0 to 9),
	 * so one ClickListener can serve several sheets and still tell every row apart.
	 */
	public static final int TOP 	 = 10;
	public static final int MIDDLE1 = 11;
	public static final int MIDDLE2 = 12;
	public static final int MIDDLE3 = 13;
	public static final int BOTTOM  = 14;
	
	//使私有化的构造方法，意味着该类不能被继承
	private FiveActionSheet() {}
	/**
	 * listener must be non-null, because each row listener calls it without a check;
	 * cancelListener may be null and is then not registered.
	 */
	public static Dialog show(Context context, String top,  String middle1, String middle2, String middle3, String bottom,
			                  ClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_five, null);
		// Asks for a width far larger than any screen, so the layout stretches across the full
		// width the dialog window allows.
		layout.setMinimumWidth(10000);
		
		TextView topView = (TextView) layout.findViewById(R.id.top);
		TextView middle1View = (TextView) layout.findViewById(R.id.middle1);
		TextView middle2View = (TextView) layout.findViewById(R.id.middle2);
		TextView middle3View = (TextView) layout.findViewById(R.id.middle3);
		TextView bottomView = (TextView) layout.findViewById(R.id.bottom);
		TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
		
		topView.setText(top);
		middle1View.setText(middle1);
		middle2View.setText(middle2);
		middle3View.setText(middle3);
		bottomView.setText(bottom);
		
		//使用参数dialog 为了对效果dialog操作来设置窗口状态
		topView.setOnClickListener(new FiveTopClickListener(listener, dialog));
		middle1View.setOnClickListener(new FiveMiddle1ClickListener(listener, dialog));
		middle2View.setOnClickListener(new FiveMiddle2ClickListener(listener, dialog));
		middle3View.setOnClickListener(new FiveMiddle3ClickListener(listener, dialog));
		bottomView.setOnClickListener(new FiveBottomClickListener(listener, dialog));
		// The cancel row dismisses rather than cancels, so cancelListener runs only when the
		// dialog is cancelled, for example by the back key or a touch outside it, and not on this
		// row.
		cancelView.setOnClickListener(new FiveCancelClickListener(dialog));
		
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
		
		  
        // The content view is set after all rows are wired and the window attributes are set, and
        // show() runs last, so the first frame already has the final text and position.
        dialog.setContentView(layout);  
        
		dialog.show();
		
		return dialog;
	}
}
