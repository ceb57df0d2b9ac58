package com.almevia.views.ParallaxEverywhere;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home feed's parallax image: the ParallaxEverywhere library's view, under the package the
 * layouts name.
 */
public class PEWImageView extends com.fmsirvent.ParallaxEverywhere.PEWImageView {

	public PEWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
