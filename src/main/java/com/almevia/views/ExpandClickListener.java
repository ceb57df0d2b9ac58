package com.almevia.views;

import android.view.View;

/**
 * 展开或收起 ExpandView 的文字。
 */
class ExpandClickListener implements View.OnClickListener {
	final ExpandView expandView;

	ExpandClickListener(ExpandView expandView) {
		this.expandView = expandView;
	}

	@Override
	public void onClick(View v) {
		ExpandView view = expandView;
		view.isExpand = !view.isExpand;
		int lines = view.isExpand ? view.txt.getLineCount() : view.maxLines;
		view.txt.setHeight(view.txt.getLineHeight() * lines);
		view.showMoreOrExpandTv.setText(view.isExpand ? "收起" : "展开全部");
		view.state.setRotation(view.isExpand ? 180 : 0);
	}
}
