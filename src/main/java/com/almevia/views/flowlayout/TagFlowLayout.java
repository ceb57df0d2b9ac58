/*
 * setAdapter asks the adapter for one view per item and adds them in order. It also links the
 * adapter back, so setSelectedList can repaint through showSelection. Child index equals item
 * position, which showSelection relies on. A tap replaces the selection with that single position,
 * then calls the select listener with a copy, then the tag click listener, whose return value is
 * ignored.
 */
package com.almevia.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Tags from a TagAdapter; one tag is selected at a time, and a tap reports the tag and the new
 * selection.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	private TagAdapter adapter;
	private OnTagClickListener onTagClickListener;
	private OnSelectListener onSelectListener;
	private Set<Integer> selected = new HashSet<Integer>();

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		// Back link that lets TagAdapter.setSelectedList reach showSelection.
		adapter.layout = this;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new one-element set on each tap keeps a single selection; tapping the
					// selected tag again leaves it selected.
					Set<Integer> one = new HashSet<Integer>();
					one.add(position);
					showSelection(one);
					if (onSelectListener != null) {
						// A copy, so the listener cannot change the layout's own set.
						onSelectListener.onSelected(new HashSet<Integer>(selected));
					}
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tag);
		}
		// Runs after all children are added, because showSelection only marks children that exist.
		showSelection(adapter.selected);
	}

	void showSelection(Set<Integer> positions) {
		// Positions at or past the child count are kept but mark nothing.
		selected = new HashSet<Integer>(positions);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(selected.contains(i));
		}
	}
}
