/*
 * Runs after text layout, when getLineCount is known, and shows the expand row only when lines
 * exceed maxLines.
 */
package com.almevia.views;

import android.view.View;

/**
 * 文字排版后：超过 maxLines 行才显示"展开全部"。
 */
class ExpandTextRunnable implements Runnable {
	final ExpandView expandView;

	ExpandTextRunnable(ExpandView expandView) {
		this.expandView = expandView;
	}

	@Override
	public void run() {
		boolean more = expandView.txt.getLineCount() > expandView.maxLines;
		expandView.findViewById(com.almevia.R.id.ll_click_desc).setVisibility(more ? View.VISIBLE : View.GONE);
	}
}
