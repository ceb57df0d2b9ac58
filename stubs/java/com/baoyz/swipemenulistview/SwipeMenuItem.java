/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

/** One button of a row's menu: a background colour resource, a width and a title in pixels. */
public class SwipeMenuItem {
	int background;
	int width;
	String title;
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int colorResId) {
		background = colorResId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int px) {
		titleSize = px;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}
}
