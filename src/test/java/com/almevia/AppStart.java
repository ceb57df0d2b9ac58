package com.almevia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start command: Robolectric is the app's host. It boots TaskApp through the manifest,
 * launches the launcher activity (and whatever that opens) and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage("com.almevia");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		idle();
		Intent next;
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			idle();
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : visibleTexts(activity)) {
			System.out.println(text);
		}
	}
}
