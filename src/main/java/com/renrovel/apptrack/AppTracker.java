package com.renrovel.apptrack;

import android.app.Activity;

/**
 * The calls the screens make, handed on to AppTracker2. The open report goes first, since the
 * page and event reports refuse to run before it; AppTracker2 sends it once a session.
 */
public class AppTracker {

	public static void onResume(Activity activity) {
		AppTracker2.sendAppOpen(activity);
		AppTracker2.onActivityResume(activity);
	}

	public static void onPause(Activity activity) {
		AppTracker2.onActivityPause(activity);
	}

	public static void trackPage(String pageName) {
		AppTracker2.sendPageView(pageName, "", "", "");
	}

	public static void trackPageWithParams(String pageName, String params) {
		AppTracker2.sendPageView(pageName, "", "", params);
	}

	public static void trackEvent(String eventName, String params) {
		AppTracker2.sendEvent(eventName, "", params);
	}
}
