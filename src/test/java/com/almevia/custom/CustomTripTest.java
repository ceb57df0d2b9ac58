/*
 * Exercises the customized-trip tab and its requirement form from the launcher. openCustomTab
 * opens the tab and waits until the first 10 products are listed. Tests then load a second page,
 * open product and steward pages, and fill in and submit SubmissionRequirementsActivity. Replies
 * may need several looper passes, so idleUntil repeats idle() until a condition holds instead of
 * relying on one pass. Submitted requirements are read back from the static CustomApi.requirements
 * list, indexed by its size before the submit, because entries from other tests stay in it.
 */
package com.almevia.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.custom.SubmissionRequirementsActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.fragment.tab.CustomizedFragment;
import com.almevia.task.AppState;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.PrefsHelper;
import backend.CustomApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomTripTest extends AppTestBase {

	/** The launcher, past the guide, with the custom tab open and its first page loaded. */
	private static HomeActivity openCustomTab() {
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_customized).performClick();
		// 10 is the first page size these tests expect from the tab.
		idleUntilProducts(home, 10);
		return home;
	}

	private static void idleUntilProducts(HomeActivity home, int count) {
		// The list can be null before the fragment's views exist, so the check tests for null
		// before comparing the exact count. If the count is never reached, idleUntil gives up
		// after 20 passes and the caller's assertions fail.
		idleUntil(() -> {
			ListView products = home.findViewById(R.id.customized_travel);
			return products != null && products.getAdapter().getCount() == count;
		});
	}

	private static String title(ListView products, int position) {
		return ((TextView) products.getChildAt(position).findViewById(R.id.tv_line_title)).getText().toString();
	}

	@Test
	public void customTabShowsBannerStewardsAndProductsAndLoadsMore() {
		HomeActivity home = openCustomTab();
		List<String> texts = visibleTexts(home);
		assertTrue(texts.contains(home.getString(R.string.customized_page_one)));
		assertTrue(texts.contains("小林"));
		ListView products = home.findViewById(R.id.customized_travel);
		assertEquals(10, products.getAdapter().getCount());
		assertEquals("法国瑞士意大利十日游", title(products, 0));

		// The tab's fragment is found by a tag equal to the tab view's id written as a string.
		CustomizedFragment tab = (CustomizedFragment) home.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.tab_customized));
		// Calls the pull-up listener directly in place of a gesture. The next page takes the list
		// from 10 to 12 rows, so the last row is at 11.
		tab.onPullUpToRefresh((PullToRefreshScrollView) home.findViewById(R.id.pullToRefreshScrollView));
		idleUntilProducts(home, 12);
		assertEquals(12, products.getAdapter().getCount());
		assertEquals("泰国旅游签证", title(products, 11));

		products.getChildAt(11).findViewById(R.id.home_line_bg).performClick();
		// peek leaves the intent queued so next() can still take the product page.
		Intent detail = Shadows.shadowOf(home).peekNextStartedActivity();
		assertTrue(detail.getBooleanExtra("extra_is_from_customized", false));
		ProductDetailActivity product = next(home, ProductDetailActivity.class);
		idle();
		assertTrue(visibleTexts(product).contains("泰国旅游签证"));

		products.getChildAt(11).findViewById(R.id.iv_line_head).performClick();
		// getNextStartedActivity removes the steward intent; row 11's seller is expected as uid
		// 13.
		Intent steward = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(TravelTrackerDetailActivity.class.getName(), steward.getComponent().getClassName());
		assertEquals("13", steward.getStringExtra("seller_uid"));

		android.support.v7.widget.RecyclerView stewards = home.findViewById(R.id.customized_travelmanager);
		// Clicks the second steward in the RecyclerView, expected to be 阿部.
		stewards.getChildAt(1).performClick();
		TravelTrackerDetailActivity tracker = next(home, TravelTrackerDetailActivity.class);
		idle();
		assertTrue(visibleTexts(tracker).contains("阿部"));
	}

	@Test
	public void aFailedOrOfflineLoadMoreStopsAndAsksForTheSamePageAgain() {
		HomeActivity home = openCustomTab();
		CustomizedFragment tab = (CustomizedFragment) home.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.tab_customized));
		PullToRefreshScrollView pull = home.findViewById(R.id.pullToRefreshScrollView);
		String port = System.getProperty("https.proxyPort");
		// https.proxyPort is set to 1 while the first load-more runs, then the saved value is put
		// back once the failure toast has appeared.
		System.setProperty("https.proxyPort", "1");
		tab.onPullUpToRefresh(pull);
		String failure = home.getString(R.string.http_request_failure);
		idleUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("https.proxyPort", port);
		assertEquals(failure, ShadowToast.getTextOfLatestToast());

		// With the flag false, a pull-up must end without refreshing. The finally block restores
		// the flag even if the call throws.
		AppState.networkAvailable = false;
		try {
			pull.setRefreshing(false);
			tab.onPullUpToRefresh(pull);
		} finally {
			AppState.networkAvailable = true;
		}
		assertFalse(pull.isRefreshing());

		// The third pull must load the same second page: 12 rows, not 14. This shows that neither
		// the failed attempt nor the offline attempt moved the page forward.
		tab.onPullUpToRefresh(pull);
		idleUntilProducts(home, 12);
		assertEquals(12, ((ListView) home.findViewById(R.id.customized_travel)).getAdapter().getCount());
	}

	private static SubmissionRequirementsActivity openForm() {
		HomeActivity home = openCustomTab();
		home.findViewById(R.id.customized_btn_mytrip).performClick();
		return next(home, SubmissionRequirementsActivity.class);
	}

	/** idle() until done holds (a first request can take longer than one idle()). */
	private static void idleUntil(BooleanSupplier done) {
		// At most 20 passes. done is checked before each idle(), so a condition already true costs
		// no pass.
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			idle();
		}
	}

	private static void pick(SubmissionRequirementsActivity form, int gridId, int position) {
		AdapterView<?> grid = form.findViewById(gridId);
		// Passes position as both the item position and the row id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void type(SubmissionRequirementsActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void submittingARequirementStoresItAndClosesTheForm() {
		// The returned user's id is what the stored requirement's uid must equal.
		backend.Store.User user = signIn(RuntimeEnvironment.getApplication());
		SubmissionRequirementsActivity form = openForm();
		pick(form, R.id.submission_require_destination, 0);
		pick(form, R.id.submission_require_days, 1);
		pick(form, R.id.submission_require_budget, 2);
		pick(form, R.id.submission_type, 1);
		type(form, R.id.trip_num, "2大1小");
		type(form, R.id.trip_date, "明年春天");
		// The name is padded with spaces and is expected to be stored trimmed, as 王小明.
		type(form, R.id.user_name, " 王小明 ");
		type(form, R.id.user_mobile, "13800138000");
		type(form, R.id.othre_requirement, "想看樱花");
		int before = CustomApi.requirements.size();
		form.findViewById(R.id.confirm_btn).performClick();
		// The progress dialog shown while sending is replaced by the result dialog, so the wait
		// ends when the latest dialog is no longer a ProgressDialog.
		idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		// The new requirement sits at index before, the list size taken just before confirming.
		CustomApi.Requirement sent = CustomApi.requirements.get(before);
		assertEquals(user.id, sent.uid);
		// The grid picks are expected to arrive as text: destination 0 as 日本, days 1 as 6-10天,
		// budget 2 as 1万-2万, type 1 as 亲子游.
		assertEquals("日本 6-10天 1万-2万 亲子游 2大1小 明年春天 王小明 13800138000 想看樱花",
				String.join(" ", sent.where, sent.day, sent.budget, sent.type, sent.person, sent.date, sent.name, sent.phone, sent.other));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void theFormChecksEachChoiceAndFieldBeforeSending() {
		// No sign-in is done here; the checks below are expected to stop before any sending.
		SubmissionRequirementsActivity form = openForm();
		int before = CustomApi.requirements.size();
		form.findViewById(R.id.confirm_btn).performClick();
		// Nothing is picked yet, so the first check, the destination, is the one that fails.
		assertEquals("请您选择想去哪儿", ShadowToast.getTextOfLatestToast());

		// Each step changes the inputs and confirms again; the expected toast names the next check
		// in the form's order.
		pick(form, R.id.submission_require_destination, 8);
		pick(form, R.id.submission_require_days, 0);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您选择天数", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.submission_require_days, 1);
		pick(form, R.id.submission_require_budget, 2);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您选择单人预算", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.submission_require_budget, 3);
		pick(form, R.id.submission_type, 0);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您填写出行人数", ShadowToast.getTextOfLatestToast());

		type(form, R.id.trip_num, "2");
		type(form, R.id.trip_date, "12月");
		type(form, R.id.user_name, "   ");
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您填写姓名", ShadowToast.getTextOfLatestToast());

		type(form, R.id.user_name, "李雷");
		// A 10-digit mobile number is rejected with the format message.
		type(form, R.id.user_mobile, "1380013800");
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		idle();
		// None of the rejected confirms may have added a requirement.
		assertEquals(before, CustomApi.requirements.size());
	}
}
