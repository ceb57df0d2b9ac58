/*
 * Exercises the launcher's home tab. home marks the guide as seen, builds HomeActivity and lets
 * its first page load. The static helpers find the pull-to-refresh list, unwrap its header
 * adapter, fire its load-more listener by reflection and tap rows past the header. The tests check
 * the ten-then-fourteen item feed, that every row type fits the adapter's type count, that a pull
 * with the network off stops refreshing, and where row and head taps lead, down to the topic
 * page's link. FilterTest and SearchTest build on these helpers.
 */
package com.almevia.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.product.TopicActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.task.AppState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import app.ui.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

	/** The launcher after the guide, with the home tab's first page loaded. */
	static HomeActivity home() {
		PrefsHelper.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return home;
	}

	static PullToRefreshListView pullList(android.app.Activity activity) {
		return activity.findViewById(R.id.pullToRefreshListView);
	}

	/**
	 * The View overload finds the list inside a fragment's page, as SearchTest uses it.
	 */
	static PullToRefreshListView pullList(android.view.View view) {
		return view.findViewById(R.id.pullToRefreshListView);
	}

	/** Releases a pull from the list's end, as the user's gesture does. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullUp(PullToRefreshListView view) throws Exception {
		// The pull list keeps its listener in one of two private fields, depending on which setter
		// the screen used. If neither is set, the cast of null passes and the call throws
		// NullPointerException.
		Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		one.setAccessible(true);
		two.setAccessible(true);
		// A single OnRefreshListener gets onRefresh; otherwise the two-way listener is told of a
		// pull from the end.
		if (one.get(view) != null) {
			((PullToRefreshBase.OnRefreshListener) one.get(view)).onRefresh(view);
		} else {
			((PullToRefreshBase.OnRefreshListener2) two.get(view)).onPullUpToRefresh(view);
		}
		idle();
	}

	/** The screen's own adapter, without the pull list's header and footer rows. */
	static ListAdapter rows(PullToRefreshListView view) {
		// The cast holds only while the list has a header or footer, because only then does
		// ListView wrap the adapter in a HeaderViewListAdapter.
		return ((android.widget.HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Taps the list row of the adapter's item (the pull list has one header row first). */
	static void tapRow(ListView list, int item) {
		// The position is item + 1 to skip the header row, and the id is the item itself: item 6
		// clicks position 7 with id 6.
		list.performItemClick(null, item + 1, item);
	}

	@Test
	public void homeTabShowsTheFeedAndLoadsTheRestOnPullUp() throws Exception {
		HomeActivity home = home();
		PullToRefreshListView pull = pullList(home);
		ListAdapter adapter = rows(pull);
		assertEquals(10, adapter.getCount());
		List<String> texts = visibleTexts(home);
		assertTrue(texts.toString(), texts.contains("日本东京大阪六日跟团游"));
		assertTrue(texts.toString(), texts.contains("春日赏樱专题"));

		pullUp(pull);
		// The same adapter grows from 10 to 14 items after one load-more, and the pull is then
		// turned off with mode DISABLED.
		assertEquals(14, adapter.getCount());
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
	}

	@Test
	public void everyRowTypeIsWithinTheTypeCount() throws Exception {
		HomeActivity home = home();
		PullToRefreshListView pull = pullList(home);
		pullUp(pull);
		ListAdapter adapter = rows(pull);
		for (int i = 0; i < adapter.getCount(); i++) {
			// ListView recycles views by type and needs each type in 0 to count − 1; the check
			// runs after load-more so that the second page's rows are covered too.
			assertTrue(adapter.getItemViewType(i) < adapter.getViewTypeCount());
		}
	}

	@Test
	public void aPullWithoutNetworkEnds() throws Exception {
		PullToRefreshListView pull = pullList(home());
		// The flag is static and shared by tests, and the finally restores it so later tests have
		// network even if the pull throws.
		AppState.networkAvailable = false;
		try {
			// setRefreshing comes first, as with a gesture, so isRefreshing below shows whether
			// the listener ended the refresh.
			pull.setRefreshing();
			pullUp(pull);
		} finally {
			AppState.networkAvailable = true;
		}
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void tappedRowsOpenTheProductTheTopicAndTheSeller() throws Exception {
		HomeActivity home = home();
		ListView list = pullList(home).getRefreshableView();

		tapRow(list, 0);
		ProductDetailActivity product = next(home, ProductDetailActivity.class);
		idle();
		assertTrue(visibleTexts(product).toString(), visibleTexts(product).contains("日本东京大阪六日跟团游"));

		tapRow(list, 6);
		assertNull("a talent row opens nothing", Shadows.shadowOf(home).getNextStartedActivity());

		// Child 1 is the first feed row under the header; its head image leads to the seller with
		// uid 11.
		list.getChildAt(1).findViewById(R.id.iv_head).performClick();
		Intent seller = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(TravelTrackerDetailActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals("11", seller.getStringExtra("seller_uid"));

		tapRow(list, 1);
		TopicActivity topic = next(home, TopicActivity.class);
		WebView web = topic.findViewById(R.id.wv_topic);
		// The topic row makes the topic screen load its URL into the WebView, and the shadow
		// records only that URL.
		assertEquals("http://www.tripshop.example/topic/1", Shadows.shadowOf(web).getLastLoadedUrl());

		// the WebView loads no page here: the page is fetched as it would, and its link followed
		String page = new String(new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("春日赏樱专题") && page.contains("樱花季赏樱路线全攻略"));
		// The first href in the page is taken as the link a user would follow.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// The link is fed to the WebView's client as a page start, and there the topic screen
		// turns it into the detail of product 101.
		Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, link.group(1), null);
		Intent linked = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), linked.getComponent().getClassName());
		assertEquals("101", linked.getStringExtra("extra.product.id"));
	}
}
