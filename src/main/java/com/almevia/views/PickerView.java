package com.almevia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A wheel of texts: the selected one in the centre, its neighbours above and below. Dragging up or
 * down by whole rows moves the selection and tells the listener the new text.
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(String text);
	}

	/** Rows shown on each side of the centre. */
	private static final int SIDE_ROWS = 2;

	private List<String> data;
	private int selected;
	private OnSelectListener onSelectListener;
	private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private float downY;
	private float moveY;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		centrePaint.setTextAlign(Paint.Align.CENTER);
		centrePaint.setTextSize(20 * density);
		centrePaint.setColor(0xff333333);
		otherPaint.setTextAlign(Paint.Align.CENTER);
		otherPaint.setTextSize(15 * density);
		otherPaint.setColor(0xff999999);
	}

	/** The list is kept, not copied: a caller may refill it and call invalidate. The middle text is selected. */
	public void setData(List<String> data) {
		this.data = data;
		selected = data.size() / 2;
		invalidate();
	}

	/** Selects the text at index; an index outside the list is ignored. */
	public void setSelected(int index) {
		if (data != null && index >= 0 && index < data.size()) {
			selected = index;
			invalidate();
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	/** An RGB colour; it is drawn opaque. */
	public void setCentrePaintColor(int color) {
		centrePaint.setColor(0xff000000 | color);
		invalidate();
	}

	public void setOtherTextPaintColor(int color) {
		otherPaint.setColor(0xff000000 | color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (rowHeight * (SIDE_ROWS * 2 + 1)), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty()) {
			return;
		}
		selected = Math.min(selected, data.size() - 1);
		float x = getWidth() / 2f;
		float centreY = getHeight() / 2f + moveY;
		for (int i = -SIDE_ROWS; i <= SIDE_ROWS; i++) {
			int index = selected + i;
			if (index >= 0 && index < data.size()) {
				Paint paint = i == 0 ? centrePaint : otherPaint;
				float baseline = centreY + i * rowHeight - (paint.descent() + paint.ascent()) / 2;
				canvas.drawText(data.get(index), x, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				moveY = event.getY() - downY;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int rows = Math.round((downY - event.getY()) / rowHeight);
				moveY = 0;
				int index = Math.max(0, Math.min(data.size() - 1, selected + rows));
				if (index != selected) {
					selected = index;
					if (onSelectListener != null) {
						onSelectListener.onSelect(data.get(selected));
					}
				}
				invalidate();
				break;
		}
		return true;
	}
}
