package com.almevia.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A +/- or month arrow button: shows one image when enabled and another when disabled, and a
 * disabled button does not fire its click.
 */
public class DirectionButton extends ImageView {

	private int enableResid;
	private int disEnableResid;

	public DirectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableResid(int resid) {
		enableResid = resid;
		showState();
	}

	public void setDisEnableResid(int resid) {
		disEnableResid = resid;
		showState();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		showState();
	}

	private void showState() {
		int resid = isEnabled() ? enableResid : disEnableResid;
		if (resid != 0) {
			setImageResource(resid);
		}
	}

	@Override
	public boolean performClick() {
		return isEnabled() && super.performClick();
	}
}
