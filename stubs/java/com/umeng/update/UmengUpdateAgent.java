/*
 * Stand-in for Umeng's update check (com.umeng.update), which no registry here serves. There is
 * no update server, so every check answers that this is the newest version.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** updateStatus of a check that found no newer version. */
	static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for an update and calls the listener once, on the main thread. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			});
		}
	}
}
