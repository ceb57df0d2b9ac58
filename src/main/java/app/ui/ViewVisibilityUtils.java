/*
 * Thin wrappers over setVisibility: show and hide, and their varargs forms, switch between VISIBLE
 * and GONE.
 */
package app.ui;

import android.view.View;

/**
 *
 * Shows and hides views: hidden views are GONE, invisible ones keep their space.
 */
public class ViewVisibilityUtils {

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void show(View view) {
        setVisible(view);
    }

    /**
     * GONE frees the view's space, while setInvisible keeps it.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showViews(View... views) {
        for (View view : views) {
            show(view);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            hide(view);
        }
    }

}
