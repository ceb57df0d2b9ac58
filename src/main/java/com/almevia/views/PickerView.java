package com.almevia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, its neighbours above and below; dragging up
 * or down moves the selection and reports it.
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(String text);
	}

	private List<String> data;
	private int selected;
	private OnSelectListener onSelectListener;
	private Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		centrePaint.setTextSize(18 * density);
		centrePaint.setTextAlign(Paint.Align.CENTER);
		centrePaint.setColor(0xff1fb6c4);
		otherPaint.setTextSize(14 * density);
		otherPaint.setTextAlign(Paint.Align.CENTER);
		otherPaint.setColor(0xff333333);
	}

	/** Keeps the list itself: callers refill it and call invalidate. */
	public void setData(List<String> data) {
		this.data = data;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	/** An RGB colour; it is drawn opaque. */
	public void setCentrePaintColor(int color) {
		centrePaint.setColor(0xff000000 | color);
	}

	public void setOtherTextPaintColor(int color) {
		otherPaint.setColor(0xff000000 | color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		float x = getWidth() / 2f;
		float line = getHeight() / 5f;
		for (int offset = -2; offset <= 2; offset++) {
			int index = selected + offset;
			if (index >= 0 && index < data.size()) {
				canvas.drawText(data.get(index), x, getHeight() / 2f + offset * line, offset == 0 ? centrePaint : otherPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && data != null && !data.isEmpty()) {
			int steps = Math.round((downY - event.getY()) / (getHeight() / 5f));
			selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.onSelect(data.get(selected));
			}
		}
		return true;
	}
}
