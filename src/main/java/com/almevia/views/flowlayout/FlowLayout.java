package com.almevia.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out left to right, starting a new row when one does not fit: the layout of
 * com.almevia.views.FlowLayout, under the package the tag views use.
 */
public class FlowLayout extends com.almevia.views.FlowLayout {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
