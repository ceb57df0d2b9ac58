/*
 * Toggles an ExpandView between its collapsed and full text, resizing the text view and updating
 * the label and arrow.
 */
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
		expandView.isExpand = !expandView.isExpand;
		// Height is rows times line height. For example, 10 lines at 40 px expand to 400 px.
		int lines = expandView.isExpand ? expandView.txt.getLineCount() : expandView.maxLines;
		expandView.txt.setHeight(expandView.txt.getLineHeight() * lines);
		expandView.showMoreOrExpandTv.setText(expandView.isExpand ? "收起" : "展开全部");
		expandView.state.setRotation(expandView.isExpand ? 180 : 0);
	}
}
