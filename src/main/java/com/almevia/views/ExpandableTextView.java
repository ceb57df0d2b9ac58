/*
 * List-row text that collapses to four lines, with a toggle label below it. The expansion state
 * lives in a caller-owned SparseBooleanArray keyed by row position, so setText restores it when a
 * row is recycled. A click flips the entry and asks the adapter to rebind, which reapplies
 * setText. setText must run before any click.
 */
package com.almevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表行里可展开的文字：收起时显示 MAX_COLLAPSED_LINES 行，点"展开"看全文。
 * 展开状态按行号记在列表的 SparseBooleanArray 里，行被复用时照样恢复；切换后通知列表重新量高。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 4;
	private TextView text;
	private TextView toggle;
	private BaseAdapter adapter;
	private SparseBooleanArray collapsedStatus;
	private int position;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		text = new TextView(context);
		toggle = new TextView(context);
		toggle.setTextColor(getResources().getColor(com.almevia.R.color.main_color));
		toggle.setOnClickListener(this);
		addView(text);
		addView(toggle);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setText(CharSequence content, SparseBooleanArray collapsedStatus, int position) {
		this.collapsedStatus = collapsedStatus;
		this.position = position;
		// A missing entry counts as collapsed, so new rows start collapsed.
		boolean collapsed = collapsedStatus.get(position, true);
		text.setText(content);
		text.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
		toggle.setText(collapsed ? "展开" : "收起");
		// Counts newline-separated lines. For example, five paragraphs give 5 > 4, so the toggle
		// shows.
		toggle.setVisibility(content.toString().split("\n").length > MAX_COLLAPSED_LINES ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		collapsedStatus.put(position, !collapsedStatus.get(position, true));
		// Without an adapter, the state flips but the view changes only when the row is bound
		// again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
