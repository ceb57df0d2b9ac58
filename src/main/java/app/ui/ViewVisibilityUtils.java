package app.ui;

import android.view.View;

/**
 * Shows and hides views: hidden views are GONE, invisible ones keep their place.
 */
public class ViewVisibilityUtils {

	public static void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setInvisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	public static void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void showViews(View... views) {
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideViews(View... views) {
		for (View view : views) {
			view.setVisibility(View.GONE);
		}
	}
}
