/*
 * Covers keyword search from the launcher's search box. openSearch opens the history screen, and
 * search types a keyword and confirms it. tabs reads the result screen's tab titles, and page
 * switches the pager and returns that tab's SearchFragment. The tests check the per-type tabs and
 * their rows, the empty-result panel with its custom-trip link, that a pull without network stops
 * refreshing, and that a blank keyword is refused. A last test checks that history is kept newest
 * first, reused and cleared across new instances of the history screen.
 */
package com.almevia.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.custom.SubmissionRequirementsActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.search.SearchHistoryActivity;
import com.almevia.activity.search.SearchResultActivity;
import com.almevia.fragment.SearchFragment;
import com.almevia.task.AppState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	static SearchHistoryActivity openSearch() {
		HomeActivity home = HomeFeedTest.home();
		home.findViewById(R.id.main_search_long).performClick();
		return next(home, SearchHistoryActivity.class);
	}

	/**
	 * The history screen stays open, so one history screen can run several searches in a row, as
	 * the history test does.
	 */
	static SearchResultActivity search(SearchHistoryActivity history, String text) {
		((EditText) history.findViewById(R.id.et_search)).setText(text);
		history.findViewById(R.id.tv_search_sure).performClick();
		SearchResultActivity result = next(history, SearchResultActivity.class);
		idle();
		return result;
	}

	static List<String> tabs(SearchResultActivity result) {
		TabLayout tabs = result.findViewById(R.id.tabs);
		List<String> names = new ArrayList<String>();
		// Titles are read in tab order, so the list's string form shows that order.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.add(tabs.getTabAt(i).getText().toString());
		}
		return names;
	}

	static SearchFragment page(SearchResultActivity result, int index) {
		ViewPager pager = result.findViewById(R.id.viewpager);
		// Selecting the page and then idling lets the pager attach that fragment, so its view
		// exists. The cast needs the adapter to be a FragmentPagerAdapter of SearchFragments.
		pager.setCurrentItem(index);
		idle();
		return (SearchFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	@Test
	public void keywordSearchShowsOneTabPerTypeAndEachTabItsProducts() {
		SearchHistoryActivity history = openSearch();
		SearchResultActivity result = search(history, "日本");
		// The first tab lists all results, and each other tab one product type found.
		assertEquals("[全部, 跟团游, 自由行, 签证]", tabs(result).toString());
		// The all tab holds three products for 日本.
		assertEquals(3, HomeFeedTest.rows(HomeFeedTest.pullList(page(result, 0).getView())).getCount());

		// Tab 2 is free travel, with the single product 102.
		View freeTravel = page(result, 2).getView();
		ListView list = HomeFeedTest.pullList(freeTravel).getRefreshableView();
		assertEquals(1, HomeFeedTest.rows(HomeFeedTest.pullList(freeTravel)).getCount());
		HomeFeedTest.tapRow(list, 0);
		// A fragment's startActivity goes through its host, so the result screen's shadow records
		// the detail start.
		Intent product = Shadows.shadowOf(result).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("102", product.getStringExtra("extra.product.id"));

		// types 141 and 145 are both 跟团游 in the catalogue: one tab lists them all
		SearchResultActivity capital = search(history, "京");
		assertEquals("[全部, 跟团游, 门票, 签证, 酒店, 自由行]", tabs(capital).toString());
		// Tab 1, group tours, lists three products.
		assertEquals(3, HomeFeedTest.rows(HomeFeedTest.pullList(page(capital, 1).getView())).getCount());
	}

	@Test
	public void aSearchWithoutMatchesShowsTheNoResultPanelAndTheCustomTripLink() {
		SearchResultActivity result = search(openSearch(), "火星");
		// With no match the no-result panel shows and no tabs are built.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_search_none).getVisibility());
		assertTrue(visibleTexts(result).contains("未搜索到相关的产品"));
		assertEquals(0, tabs(result).size());
		// pageroot leads to the custom trip requirements screen.
		result.findViewById(R.id.pageroot).performClick();
		assertEquals(SubmissionRequirementsActivity.class.getName(),
				Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPullWithoutNetworkEnds() {
		SearchResultActivity result = search(openSearch(), "日本");
		SearchFragment all = page(result, 0);
		PullToRefreshListView pull = HomeFeedTest.pullList(all.getView());
		AppState.networkAvailable = false;
		try {
			// what a pull gesture does: the header shows refreshing and the listener is called
			pull.setRefreshing();
			// The fragment's own listener method is called, as the pull list would call it.
			all.onPullDownToRefresh(pull);
			idle();
		} finally {
			// Restored in finally because the static flag is shared with later tests.
			AppState.networkAvailable = true;
		}
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void anEmptySearchIsRefused() {
		SearchHistoryActivity history = openSearch();
		((EditText) history.findViewById(R.id.et_search)).setText("  ");
		// A keyword of only spaces counts as empty, so this gets the toast and starts nothing.
		history.findViewById(R.id.tv_search_sure).performClick();
		idle();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void historyIsKeptReusedAndCleared() {
		SearchHistoryActivity history = openSearch();
		search(history, "日本");
		search(history, "泰国");

		// A fresh history screen reads the stored history, so the two searches outlive the
		// instance that ran them.
		SearchHistoryActivity again = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
		ListView list = again.findViewById(R.id.list_search_history);
		assertEquals(2, list.getAdapter().getCount());
		// The latest search comes first.
		assertEquals("泰国", list.getAdapter().getItem(0));
		// Tapping 日本 at position 1 reruns it with the keyword in SEARCH_EXTRA and moves it to the
		// top.
		list.performItemClick(null, 1, 1);
		Intent reused = Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals("日本", reused.getStringExtra(SearchHistoryActivity.SEARCH_EXTRA));
		assertEquals("日本", list.getAdapter().getItem(0));

		again.findViewById(R.id.tv_clear_history).performClick();
		idle();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the list is hidden, and a new instance finds nothing stored.
		assertEquals(View.GONE, list.getVisibility());
		SearchHistoryActivity later = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
		assertEquals(0, ((ListView) later.findViewById(R.id.list_search_history)).getAdapter().getCount());
	}
}
