/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
 * A ListView whose rows show the creator's menu after a swipe to the left; a swipe to the right
 * or a tap on an item closes it again.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returns false to close the menu after the click. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;
	private int openPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			// Opens or closes a row's menu only when the finger lifts, with no sliding on the way.
			// The library's view instead moves the row with the finger and animates the menu open
			// or shut.
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					int position = pointToPosition((int) downX, (int) downY);
					openPosition = dx < 0 ? position : INVALID_POSITION;
					invalidateViews();
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Wraps each row in a horizontal layout with its menu, shown only for the open row. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			while (row.getChildCount() > 1) {
				row.removeViewAt(1);
			}
			if (position == openPosition && menuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.items.size(); i++) {
					SwipeMenuItem item = menu.items.get(i);
					TextView button = new TextView(getContext());
					button.setText(item.title);
					button.setGravity(Gravity.CENTER);
					button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.titleSize);
					button.setTextColor(item.titleColor);
					button.setBackgroundResource(item.background);
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMenuItemClickListener == null
									|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
								openPosition = INVALID_POSITION;
								invalidateViews();
							}
						}
					});
					row.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		/**
		 * Reports a single view type whatever the wrapped adapter uses, while the library's
		 * adapter passes the wrapped adapter's view types through.
		 */
		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
