package com.almevia.views;

import android.app.Activity;

/**
 * Turns the banner to its next page every few seconds while the loop runs (LoopViewPager.looping),
 * until the activity finishes.
 */
class AutoScrollTask implements Runnable {
	private static final long INTERVAL = 4000;
	private final LoopViewPager loopViewPager;
	private final Activity activity;

	AutoScrollTask(LoopViewPager loopViewPager, Activity activity) {
		this.loopViewPager = loopViewPager;
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.isFinishing()) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			if (loopViewPager.looping) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loopViewPager.viewPager.setCurrentItem(loopViewPager.viewPager.getCurrentItem() + 1);
					}
				});
			}
		}
	}
}
