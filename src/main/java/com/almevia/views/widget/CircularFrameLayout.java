/*
 * Behaves exactly as a FrameLayout; any reveal comes from RevealAnimationUtil acting on a target
 * view.
 */
package com.almevia.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆形揭示动画的容器：RevealAnimationUtil 在其中的子 view 上做揭示。
 */
public class CircularFrameLayout extends FrameLayout {

	public CircularFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
