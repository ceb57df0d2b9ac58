package com.almevia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.ui.PrefsHelper;

/**
 * What every screen test shares: a fresh prefs cache (the app keeps one per process, and each test
 * is a new app) and reading what a screen shows.
 */
public abstract class AppTestBase {

	@Before
	public void resetProcessState() throws Exception {
		Field prefs = PrefsHelper.class.getDeclaredField("sharedPreferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		backend.Backend.start();
	}

	/**
	 * A new user on the backend, signed in on this device with the prefs that LoginActivity keeps
	 * (for screens whose own tests are not about signing in).
	 */
	protected static backend.Store.User signIn(android.content.Context context) {
		backend.Store.User user = backend.Store.addUser("u" + System.nanoTime(), "pw", "nick");
		user.authcode = java.util.UUID.randomUUID().toString();
		PrefsHelper.putBoolean(context, "islogin", true);
		PrefsHelper.putString(context, "uid", user.id + "");
		PrefsHelper.putString(context, "username", user.username);
		PrefsHelper.putString(context, "nikename", user.nikename);
		PrefsHelper.putString(context, "authcode", user.authcode);
		return user;
	}

	/** Lets background work finish and runs what it posted to the main thread. */
	protected static void idle() {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The visible texts of the screen, top to bottom. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new android.graphics.Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The activity the given one started last, created and resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing was started", intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
