package com.almevia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, two neighbours above and below. A drag turns
 * it by whole items, and the item the drag ends on is reported to the listener.
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(String text);
	}

	/** The caller's own list: callers refill it in place and call invalidate(). */
	private List<String> data = new ArrayList<String>();
	private int selected;
	private OnSelectListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float itemHeight;
	private float lastY;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 36 * density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Keeps the list and selects its middle item. */
	public void setData(List<String> data) {
		this.data = data;
		selected = data.size() / 2;
		invalidate();
	}

	/** An index outside the list (such as -1 from indexOf) keeps the selection. */
	public void setSelected(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
		}
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/** The list may have shrunk since the selection was made. */
	private int current() {
		return Math.max(0, Math.min(selected, data.size() - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = -2; i <= 2; i++) {
			int index = current() + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			paint.setTextSize((i == 0 ? 20 : 15) * density);
			paint.setColor(i == 0 ? Color.rgb(0x2E, 0x9C, 0xDB) : Color.GRAY);
			canvas.drawText(data.get(index), getWidth() / 2f, getHeight() / 2f + i * itemHeight + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging up brings the next item to the middle.
				int steps = (int) ((lastY - event.getY()) / itemHeight);
				if (steps != 0) {
					selected = Math.max(0, Math.min(current() + steps, data.size() - 1));
					lastY -= steps * itemHeight;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null && !data.isEmpty()) {
					listener.onSelect(data.get(current()));
				}
				break;
		}
		return true;
	}
}
