package com.almevia.views;

import android.app.Activity;

/**
 * The auto scroll of the banner without captions; it turns the pages as AutoScrollTask does.
 */
class AutoScrollActivityTask extends AutoScrollTask {

	AutoScrollActivityTask(LoopViewPager loopViewPager, Activity activity) {
		super(loopViewPager, activity);
	}
}
