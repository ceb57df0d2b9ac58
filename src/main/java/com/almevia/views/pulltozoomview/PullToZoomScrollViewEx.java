/*
 * Builds a ScrollView around a vertical container whose first child is the header frame. The zoom
 * view sits behind the header view at index 0, and content views are added below. A touch listener
 * on the ScrollView stretches the header while it is at the top and being pulled down, then
 * restores headerHeight on release. Pulling does nothing until setHeaderLayoutParams has given a
 * fixed positive height.
 */
package com.almevia.views.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头图可下拉放大的 ScrollView：头部（放大图 zoomView 上叠 headerView）在上，内容 view 在下。
 * 滚到顶部后继续下拉，头部随之拉高，松手复原。
 */
public class PullToZoomScrollViewEx extends FrameLayout {

	public ScrollView mRootView;
	private LinearLayout container;
	private FrameLayout headerContainer;
	private View headerView;
	private int headerHeight;
	/**
	 * Below 0 means no start point has been recorded for the current drag.
	 */
	private float lastY = -1;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootView = new ScrollView(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		container.addView(headerContainer);
		mRootView.addView(container);
		addView(mRootView);
		mRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return pullZoom(event);
			}
		});
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		headerContainer.addView(headerView);
	}

	public void setZoomView(View zoomView) {
		headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		container.addView(contentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public View getHeaderView() {
		return headerView;
	}

	private boolean pullZoom(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The start point follows the finger while scrolled, so the pull is measured from
				// where the top was reached.
				if (lastY < 0 || mRootView.getScrollY() > 0) {
					lastY = event.getY();
				}
				float pulled = event.getY() - lastY;
				if (mRootView.getScrollY() == 0 && pulled > 0 && headerHeight > 0) {
					// The header grows by half the pull. Example: a pull of 200 px on a 400 px
					// header makes it 500.
					headerContainer.getLayoutParams().height = headerHeight + (int) (pulled / 2);
					headerContainer.requestLayout();
					// Consuming the move keeps the ScrollView from handling it at the same time.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// Skips the layout pass when the header was never stretched.
				if (headerHeight > 0 && headerContainer.getLayoutParams().height != headerHeight) {
					headerContainer.getLayoutParams().height = headerHeight;
					headerContainer.requestLayout();
				}
				break;
		}
		return false;
	}
}
