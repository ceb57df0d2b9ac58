/*
 * Clips a view to an oval outline whose radius lives in a one-element array shared by the outline
 * provider and a custom animator property. Each animation step writes the radius and invalidates
 * the outline, so the clip follows. The outline APIs used here need API 21.
 */
package com.almevia.views.widget;

import android.animation.ObjectAnimator;
import android.graphics.Outline;
import android.util.Property;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆形揭示动画：以 (cx, cy) 为圆心，半径由 startRadius 变到 endRadius，圆外的部分被裁掉。
 */
public class RevealAnimationUtil {

	/**
	 * 覆盖宽 width、高 height 的区域所需的半径。
	 */
	public static float calculateRadius(int width, int height) {
		// The diagonal, so a circle centered anywhere in the area reaches every corner. Example:
		// 300 by 400 gives 500.
		return (float) Math.hypot(width, height);
	}

	/**
	 * child 在 parent 中的位置（child 的中心点）。
	 */
	public static int[] getLocationInParent(View child, View parent) {
		int[] childLocation = new int[2];
		int[] parentLocation = new int[2];
		child.getLocationInWindow(childLocation);
		parent.getLocationInWindow(parentLocation);
		// Window positions are subtracted to get parent coordinates, then half the size is added
		// for the center.
		return new int[]{childLocation[0] - parentLocation[0] + child.getWidth() / 2,
				childLocation[1] - parentLocation[1] + child.getHeight() / 2};
	}

	public static ObjectAnimator createRevealAnimator(final View target, final int cx, final int cy, float startRadius, float endRadius) {
		// An array, so the final anonymous classes can share a radius that changes.
		final float[] radius = {startRadius};
		target.setClipToOutline(true);
		target.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				int r = (int) radius[0];
				// cx and cy are taken in the target's own coordinates, which is where the outline
				// is drawn.
				outline.setOval(cx - r, cy - r, cx + r, cy + r);
			}
		});
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, new Property<View, Float>(Float.class, "radius") {
			@Override
			public Float get(View view) {
				return radius[0];
			}

			@Override
			public void set(View view, Float value) {
				radius[0] = value;
				view.invalidateOutline();
			}
		}, startRadius, endRadius);
		return animator;
	}
}
