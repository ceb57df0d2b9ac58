/*
 * Tests the first-launch flow. While "hasFirstLaucher" is unset, HomeActivity finishes and starts
 * GuideActivity. Both the guide's close button and the button on its last page store the flag and
 * open HomeActivity. After that, a new HomeActivity stays open and starts nothing.
 */
package com.almevia;


import com.almevia.activity.GuideActivity;
import com.almevia.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.support.v4.view.ViewPager;

import app.ui.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsTheGuideAndItsLastPageGoesHome() {
		// The prefs reset in AppTestBase leaves the flag unset, so this HomeActivity finishes at
		// once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.isFinishing());
		GuideActivity guide = next(home, GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// There are four pages, so index 3 is the last one; idle lets the pager settle before the
		// button is looked up.
		pager.setCurrentItem(3);
		idle();
		// getRootView from a page reaches the window's top view, so the search covers every page
		// the pager has built.
		pager.getChildAt(0).getRootView().findViewById(R.id.guide_button).performClick();
		assertTrue(PrefsHelper.getBoolean(guide, "hasFirstLaucher"));
		HomeActivity shown = next(guide, HomeActivity.class);
		assertFalse(shown.isFinishing());
		assertTrue(visibleTexts(shown).contains(shown.getString(R.string.tab_home)));
	}

	@Test
	public void closingTheGuideStoresTheFlagAndAfterLaunchOpensHomeDirectly() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.ib_guide_close).performClick();
		assertTrue(PrefsHelper.getBoolean(guide, "hasFirstLaucher"));
		next(guide, HomeActivity.class);

		// Same test and same prefs, so the flag stored by the close button already holds for this
		// second launch.
		HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertFalse(later.isFinishing());
		assertNull(Shadows.shadowOf(later).getNextStartedActivity());
	}
}
