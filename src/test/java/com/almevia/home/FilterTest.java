/*
 * Drives the product filter screen from the home launcher in Robolectric. openFilter reaches it by
 * the home filter button. pickCity goes out to the city index and hands its result back to the
 * filter by hand. typeEnabled and tapType read and press the product-type grid. The tests check
 * the pinyin order and letter bar of the city index, the intent and result list of a city-and-type
 * filter with its row taps, and the toast that refuses a filter with nothing chosen.
 */
package com.almevia.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.search.DesCityIndexActivity;
import com.almevia.activity.search.FilterActivity;
import com.almevia.activity.search.FilterResultActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.domain.search.City;
import com.almevia.views.sortlistview.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTestBase {

	static FilterActivity openFilter() {
		HomeActivity home = HomeFeedTest.home();
		home.findViewById(R.id.iv_main_filter).performClick();
		return next(home, FilterActivity.class);
	}

	/** Picks the city on the city index the filter screen opens, and hands the result back. */
	static void pickCity(FilterActivity filter, String name) {
		filter.findViewById(R.id.rl_begin_place).performClick();
		// Peeking leaves the start in the queue, and the request's intent is kept so the result
		// can be routed back to the filter at the end.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(filter).peekNextStartedActivityForResult();
		DesCityIndexActivity index = next(filter, DesCityIndexActivity.class);
		idle();
		ListView list = index.findViewById(R.id.country_lvcountry);
		// Every row whose city name equals name is clicked; with no match nothing is clicked and
		// the isFinishing check below fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((City) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, i);
			}
		}
		// A pick must close the index. Its result code and intent are then read from its shadow
		// and passed to the filter with receiveResult, since results are not delivered between
		// these activities on their own.
		assertTrue(index.isFinishing());
		ShadowActivity shadow = Shadows.shadowOf(index);
		Shadows.shadowOf(filter).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/**
	 * Reads the private enable flag of the grid item at pindex by reflection; this throws
	 * NoSuchFieldException if the item's class has no field of that name.
	 */
	static boolean typeEnabled(FilterActivity filter, int pindex) throws Exception {
		Object type = ((GridView) filter.findViewById(R.id.gv_filter_type)).getAdapter().getItem(pindex);
		Field enable = type.getClass().getDeclaredField("enable");
		enable.setAccessible(true);
		return enable.getBoolean(type);
	}

	static void tapType(FilterActivity filter, int pindex) {
		GridView grid = filter.findViewById(R.id.gv_filter_type);
		// The view is null and the id equals the position, so the grid's item click listener gets
		// pindex for both.
		grid.performItemClick(null, pindex, pindex);
	}

	@Test
	public void cityIndexIsSortedByPinyinAndItsLetterBarJumps() {
		FilterActivity filter = openFilter();
		filter.findViewById(R.id.rl_begin_place).performClick();
		DesCityIndexActivity index = next(filter, DesCityIndexActivity.class);
		idle();
		ListView list = index.findViewById(R.id.country_lvcountry);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			City city = (City) list.getAdapter().getItem(i);
			names.append(city.getSortLetters()).append(city.getName()).append(' ');
		}
		// Each entry is its sort letter followed by its name, so the expected string pins both the
		// order and the letter each city is filed under.
		assertEquals("B北京 C成都 G广州 S上海 ", names.toString());

		SideBar bar = index.findViewById(R.id.sidrbar);
		// The bar gets a 20 by 270 pixel frame so that a touch's y maps to a letter; before layout
		// its height is zero.
		bar.layout(0, 0, 20, 270);
		touchLetter(bar, 'S');
		// S is the fourth section of B, C, G, S, so the jump selects position 3.
		assertEquals(3, list.getSelectedItemPosition());
		touchLetter(bar, 'Z');
		assertEquals("no city under Z: the list stays", 3, list.getSelectedItemPosition());
	}

	/** Touches the letter on a side bar laid out 270 pixels high (ten a letter). */
	static void touchLetter(SideBar bar, char letter) {
		// The y is the middle of the letter's ten-pixel band: for 'S', (83 − 65) × 10 + 5 = 185,
		// and for 'Z', 255. The x of 5 lies inside the 20-pixel width.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, (letter - 'A') * 10 + 5, 0));
	}

	@Test
	public void cityAndTypeFilterListsTheirProducts() throws Exception {
		FilterActivity filter = openFilter();
		// The city is chosen and handed back before the type grid is read, since which types are
		// enabled follows the city.
		pickCity(filter, "成都");
		assertTrue(visibleTexts(filter).contains("成都"));
		assertFalse("成都 has no group tours", typeEnabled(filter, 0));
		assertTrue(typeEnabled(filter, 1));

		// Confirming after a tap on disabled type 0 still starts an activity, and its intent
		// carries the city but no type.
		tapType(filter, 0);
		filter.findViewById(R.id.sure).performClick();
		// getNextStartedActivity consumes this first start, so the peek below sees only the start
		// made after type 1 is tapped.
		Intent cityOnly = Shadows.shadowOf(filter).getNextStartedActivity();
		assertNull("a greyed type is not taken", cityOnly.getStringExtra(FilterActivity.PRODUCTTYPEINDEX));
		tapType(filter, 1);
		filter.findViewById(R.id.sure).performClick();
		Intent shown = Shadows.shadowOf(filter).peekNextStartedActivity();
		// The city id "4" is what the index returned for 成都, sent as a string extra.
		assertEquals("4", shown.getStringExtra(FilterActivity.CITYID));
		assertEquals("1", shown.getStringExtra(FilterActivity.PRODUCTTYPEINDEX));
		FilterResultActivity result = next(filter, FilterResultActivity.class);
		idle();
		ListAdapter rows = HomeFeedTest.rows(HomeFeedTest.pullList(result));
		// rows drops the pull list's header and footer, so the count covers product rows alone.
		assertEquals(1, rows.getCount());
		assertTrue(visibleTexts(result).contains("马尔代夫水屋自由行"));

		ListView list = HomeFeedTest.pullList(result).getRefreshableView();
		// Child 1 is the first product row, below the pull header at child 0; its head image opens
		// the seller's tracker page.
		list.getChildAt(1).findViewById(R.id.iv_line_head).performClick();
		Intent seller = Shadows.shadowOf(result).getNextStartedActivity();
		assertEquals(TravelTrackerDetailActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals("11", seller.getStringExtra("seller_uid"));
		// tapRow skips the header, so item 0 is that same row, and it opens the detail of product
		// 109.
		HomeFeedTest.tapRow(list, 0);
		Intent product = Shadows.shadowOf(result).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("109", product.getStringExtra("extra.product.id"));
	}

	@Test
	public void filterWithoutConditionsIsRefused() {
		FilterActivity filter = openFilter();
		filter.findViewById(R.id.sure).performClick();
		idle();
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		// A null next start means the refused filter opened nothing.
		assertNull(Shadows.shadowOf(filter).getNextStartedActivity());
	}
}
