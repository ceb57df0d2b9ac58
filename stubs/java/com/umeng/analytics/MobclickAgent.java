/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry here serves. Events and
 * page times are only written to the log; nothing is reported.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.d(TAG, eventId + " " + values);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
