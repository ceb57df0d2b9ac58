/*
 * Walks the destination screens on the backend catalogue. Helpers open the launcher on the
 * destination tab, open a country by clicking its shown name, open Japan's tracker list, and open
 * a tracker by row. Tests cover the area list, a country's tabs, paging and filtering, the empty
 * panel, search by grid or typed name, the tracker list, detail and comments, the logged-out
 * message button, and an error reply ending a pull. Pull listeners are called directly in place of
 * gestures, and idle() then lets replies land. One test edits the static backend.Backend.catalogue
 * and restores it in a finally block.
 */
package com.almevia.destinations;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.product.DestinationDetailActivity;
import com.almevia.activity.product.DestinationSearchActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailCommentActivity;
import com.almevia.activity.tracker.TravelTrackerListActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import app.ui.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The destination tab, a country's page, destination search and the travel trackers, reached from
 * the launcher on the replacement backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationsTest extends AppTestBase {

	@Test
	public void destinationTabShowsAreasWithTheirCountries() {
		HomeActivity home = destinationTab();
		List<String> texts = visibleTexts(home);
		// texts.toString() is the failure message, so a failing run lists every visible text.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("亚洲", "日本", "Japan", "12个产品", "泰国", "3个产品", "欧洲")));
	}

	@Test
	public void countryPageShowsItsTabsAndProductsLoadsMoreAndFiltersByTab() {
		DestinationDetailActivity japan = country(destinationTab(), "日本");
		assertTrue(visibleTexts(japan).contains("Japan，日本"));
		TabLayout tabs = japan.findViewById(R.id.tl_area_layout);
		assertEquals(6, tabs.getTabCount());
		assertEquals("全部", tabs.getTabAt(0).getText());
		PullToRefreshListView list = japan.findViewById(R.id.lv_destination_detail);
		// rows() counts only the country's products, without the pull-to-refresh header or footer;
		// the first page holds 10.
		assertEquals(10, rows(list).getCount());

		// Loading more brings the country from 10 to 12 products.
		japan.onPullUpToRefresh(list);
		idle();
		assertEquals(12, rows(list).getCount());

		// Selecting tab 3 (门票) must filter the list to 3 rows and move the second tab layout to
		// the same position.
		tabs.getTabAt(3).select();
		idle();
		assertEquals("门票", tabs.getTabAt(3).getText());
		assertEquals(3, rows(list).getCount());
		assertEquals(3, ((TabLayout) japan.findViewById(R.id.tl_area_layout2)).getSelectedTabPosition());
		// getView(0, null, list) builds a fresh row from the adapter, so the row does not need to
		// be laid out on screen.
		assertEquals("门票", text(rows(list).getView(0, null, list), R.id.tv_pro_type));

		rows(list).getView(0, null, list).performClick();
		Intent product = Shadows.shadowOf(japan).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// The first ticket row is expected to open product 104.
		assertEquals("104", product.getStringExtra("extra.product.id"));
	}

	@Test
	public void countryWithoutProductsShowsTheEmptyPanelWithItsName() {
		DestinationDetailActivity iceland = country(destinationTab(), "冰岛");
		assertEquals(View.VISIBLE, iceland.findViewById(R.id.ll_no_destination).getVisibility());
		assertEquals("冰岛", text(iceland.getWindow().getDecorView(), R.id.tv_no_area_name));
	}

	@Test
	public void theNoProductsPanelGoesWhenProductsCome() {
		DestinationDetailActivity japan = country(destinationTab(), "日本");
		PullToRefreshListView list = japan.findViewById(R.id.lv_destination_detail);
		// Reaches dest_areas[0].countrys[0], the entry this test treats as Japan's.
		com.google.gson.JsonObject japanData = backend.Backend.catalogue.getAsJsonArray("dest_areas").get(0).getAsJsonObject()
				.getAsJsonArray("countrys").get(0).getAsJsonObject();
		// The old pids element is kept so it can be put back, and an empty array takes its place
		// for the first pull.
		com.google.gson.JsonElement pids = japanData.remove("pids");
		japanData.add("pids", new com.google.gson.JsonArray());
		try {
			// the server has no products for the country for a while
			japan.onPullDownToRefresh(list);
			idle();
			assertEquals(View.VISIBLE, japan.findViewById(R.id.ll_no_destination).getVisibility());
		} finally {
			japanData.add("pids", pids);
		}
		// With pids back, a new pull must refill 10 rows and hide the empty panel.
		japan.onPullDownToRefresh(list);
		idle();
		assertEquals(10, rows(list).getCount());
		assertEquals(View.GONE, japan.findViewById(R.id.ll_no_destination).getVisibility());
	}

	@Test
	public void searchPicksACountryFromTheGridOrByName() {
		HomeActivity home = destinationTab();
		home.findViewById(R.id.destination_searchEt).performClick();
		DestinationSearchActivity search = next(home, DestinationSearchActivity.class);
		idle();
		assertTrue(visibleTexts(search).containsAll(java.util.Arrays.asList("日本", "泰国", "法国")));
		click(search, "泰国");
		DestinationDetailActivity picked = next(search, DestinationDetailActivity.class);
		idle();
		assertTrue(visibleTexts(picked).contains("Thailand，泰国"));

		((EditText) search.findViewById(R.id.et_search)).setText(" japan ");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		DestinationDetailActivity found = next(search, DestinationDetailActivity.class);
		idle();
		assertTrue(visibleTexts(found).contains("Japan，日本"));
	}

	@Test
	public void searchWithAnEmptyBoxOnlyAsksForADestination() {
		// Built directly, without the launcher, since only the search box is under test.
		DestinationSearchActivity search = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("  ");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no activity may have been started.
		assertNull(Shadows.shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void searchForAnUnknownPlaceShowsNoResult() {
		DestinationSearchActivity search = Robolectric.buildActivity(DestinationSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("火星");
		search.findViewById(R.id.tv_search).performClick();
		DestinationDetailActivity none = next(search, DestinationDetailActivity.class);
		idle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_no_destination).getVisibility());
		assertEquals("搜索结果", text(none.getWindow().getDecorView(), R.id.tv_no_area_name));
	}

	@Test
	public void circleListsItsTrackersWithTheirCities() {
		TravelTrackerListActivity trackers = trackers();
		PullToRefreshListView list = trackers.findViewById(R.id.lv_traveler);
		// Japan's circle has 2 trackers; the first lists 东京 and 大阪 in its first and third city
		// slots.
		assertEquals(2, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("东京小林", text(first, R.id.tv_area_name));
		assertEquals("东京", text(first, R.id.tv_travel_list_tab1));
		assertEquals("大阪", text(first, R.id.tv_travel_list_tab3));
	}

	@Test
	public void trackerDetailShowsProfileTagsAndProducts() {
		TravelTrackerDetailActivity tracker = tracker(0);
		assertTrue(visibleTexts(tracker).containsAll(java.util.Arrays.asList("东京小林", "35", "在东京生活十年，熟悉关东的美食和小众景点。")));
		ViewGroup cities = tracker.findViewById(R.id.fl_country);
		// The first tracker has 4 city tags, with 北海道 last.
		assertEquals(4, cities.getChildCount());
		assertEquals("北海道", ((TextView) cities.getChildAt(3)).getText().toString());
		ListView products = tracker.findViewById(R.id.clv_travel_detail_product);
		assertEquals(4, products.getAdapter().getCount());
		View first = products.getAdapter().getView(0, null, products);
		assertEquals("东京自由行五日", text(first, R.id.tv_product_title));
		// Prices are expected as ¥, a space, then the amount.
		assertEquals("¥ 4299", text(first, R.id.tv_travel_product_price));
		products.getAdapter().getView(1, null, products).performClick();
		Intent product = Shadows.shadowOf(tracker).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("503", product.getStringExtra("extra.product.id"));
	}

	@Test
	public void aTrackersLoadedProductsCanBeSerialized() throws Exception {
		TravelTrackerDetailActivity tracker = tracker(0);
		// writeObject throws NotSerializableException if anything in products cannot be
		// serialized; the test passes by not throwing.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(tracker.products);
	}

	@Test
	public void trackerWithoutIntroductionOrCitiesSaysSo() {
		// Row 1 is a tracker with no introduction and no cities, so both hints show and the city
		// layout is gone.
		TravelTrackerDetailActivity tracker = tracker(1);
		assertEquals(View.VISIBLE, tracker.findViewById(R.id.tv_no_desc).getVisibility());
		assertEquals(View.VISIBLE, tracker.findViewById(R.id.tv_no_country).getVisibility());
		assertEquals(View.GONE, tracker.findViewById(R.id.fl_country).getVisibility());
	}

	@Test
	public void trackerCommentsLoadMore() {
		TravelTrackerDetailActivity tracker = tracker(0);
		tracker.findViewById(R.id.iv_travel_detail_comment).performClick();
		TravelTrackerDetailCommentActivity comments = next(tracker, TravelTrackerDetailCommentActivity.class);
		idle();
		PullToRefreshListView list = comments.findViewById(R.id.lv_traveler_detail_comment);
		assertEquals(10, rows(list).getCount());
		assertEquals("行程安排很贴心", text(rows(list).getView(0, null, list), R.id.tv_comment_content));
		// Loading more brings the comments from 10 to 12, and the no-comment hint stays gone.
		comments.onPullUpToRefresh(list);
		idle();
		assertEquals(12, rows(list).getCount());
		assertEquals(View.GONE, comments.findViewById(R.id.tv_no_comment).getVisibility());
	}

	@Test
	public void messageWhileLoggedOutOpensLinkUp() {
		// No sign-in happens in this class, so the message button must open LinkUpActivity instead
		// of chat.
		TravelTrackerDetailActivity tracker = tracker(0);
		tracker.findViewById(R.id.iv_travel_detail_message).performClick();
		assertEquals(LinkUpActivity.class.getName(), Shadows.shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anErrorReplyToAPullClosesItsHeader() {
		// seller_uid 999 is expected to get an error reply from the backend.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), TravelTrackerDetailActivity.class).putExtra("seller_uid", "999");
		TravelTrackerDetailActivity tracker = Robolectric.buildActivity(TravelTrackerDetailActivity.class, unknown).setup().get();
		idle();
		PullToRefreshScrollView pull = tracker.findViewById(R.id.prsv_travel_detail);
		// what a pull gesture does: the header shows refreshing and the listener is called
		pull.setRefreshing();
		tracker.onPullDownToRefresh(pull);
		idle();
		assertFalse(pull.isRefreshing());
	}

	/** The launcher, past the guide, with the destination tab shown and loaded. */
	private static HomeActivity destinationTab() {
		// Set before building HomeActivity so the launcher opens past the guide.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_destination).performClick();
		idle();
		return home;
	}

	private static DestinationDetailActivity country(HomeActivity home, String name) {
		// Opens a country by the name shown in the list, then takes the started page and lets it
		// load.
		click(home, name);
		DestinationDetailActivity country = next(home, DestinationDetailActivity.class);
		idle();
		return country;
	}

	/** Japan's circle of trackers, opened from the country's page. */
	private static TravelTrackerListActivity trackers() {
		DestinationDetailActivity japan = country(destinationTab(), "日本");
		japan.findViewById(R.id.rl_travel_list).performClick();
		TravelTrackerListActivity trackers = next(japan, TravelTrackerListActivity.class);
		idle();
		return trackers;
	}

	private static TravelTrackerDetailActivity tracker(int row) {
		TravelTrackerListActivity trackers = trackers();
		PullToRefreshListView list = trackers.findViewById(R.id.lv_traveler);
		// row indexes the wrapped adapter, so 0 is the first tracker, not a header.
		rows(list).getView(row, null, list).performClick();
		TravelTrackerDetailActivity tracker = next(trackers, TravelTrackerDetailActivity.class);
		idle();
		return tracker;
	}

	/** The list's own rows, without the pull-to-refresh header and footer. */
	private static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// When a ListView has header or footer views, its adapter is a HeaderViewListAdapter.
		// Unwrapping it makes position 0 the first real row and getCount the number of real rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the shown item (the view that handles clicks) holding the given text. */
	private static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// The matched TextView may not handle clicks, so this climbs to the nearest ancestor with
		// a click listener. If find returned null, this throws a NullPointerException.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Depth-first, parent-before-children search for the first TextView whose whole text equals
	 * text; null if none matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
