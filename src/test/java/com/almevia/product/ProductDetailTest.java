/*
 * Robolectric tests of the product detail screen, always opened through open with the product id
 * as a String extra and loaded before use. Different product ids each check a text that their kind
 * of body shows. Other tests cover the day strip overlay, sold-out and unknown products, paged
 * comments, the photo preview and its taps, day rows and their recycling, expand flags, favourites
 * (including one the server already holds), the login redirect, sharing, booking, the seller page
 * and the customized mode that hides booking. pullUp and tap build raw MotionEvent sequences for
 * the pull-to-load and photo gestures.
 */
package com.almevia.product;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.SelectDateAndPkgActivity;
import com.almevia.activity.product.PreviewActivity;
import com.almevia.activity.product.ProCommentActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.adapter.ProductDetailAdapter;
import com.almevia.domain.product.ProductDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every test runs on a 360 by 1600 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProductDetailTest extends AppTestBase {

	/** The detail screen as HomeFragment and the other lists open it: the id as a String extra. */
	static ProductDetailActivity open(String pid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("extra.product.id", pid);
		// idle after setup lets the product request complete, so the returned screen already shows
		// its body or has handled a failure.
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void eachProductTypeShowsItsOwnBody() {
		List<String> tour = visibleTexts(open("101"));
		assertTrue(tour.contains("日本东京大阪六日跟团游"));
		assertTrue(tour.contains("小林"));
		assertTrue(tour.contains("第1天"));
		assertTrue(visibleTexts(open("102")).contains("上海浦东-东京成田"));
		assertTrue(visibleTexts(open("102")).contains("札幌京王广场酒店"));
		assertTrue(visibleTexts(open("104")).contains("电子票"));
		assertTrue(visibleTexts(open("105")).contains("旅游签证"));
		assertTrue(visibleTexts(open("106")).contains("巴厘岛海景度假酒店"));
		assertTrue(visibleTexts(open("108")).contains("新加坡环球影城一日门票。"));
	}

	@Test
	public void theDayStripJumpsToADayAndCloses() {
		ProductDetailActivity detail = open("101");
		View overlay = detail.findViewById(R.id.fl_pro_other);
		// The fab shows the day strip overlay, which holds four entries. Clicking entry 2's row
		// hides the overlay as INVISIBLE rather than GONE.
		detail.findViewById(R.id.fab).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ListView strip = detail.findViewById(R.id.lv_trip_blum);
		assertEquals(4, strip.getAdapter().getCount());
		// The row is built by the adapter outside the list and clicked directly, so the jump
		// depends on the click listener the adapter sets on each row.
		strip.getAdapter().getView(2, null, strip).performClick();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void soldOutProductCannotBeBooked() {
		TextView reserve = open("103").findViewById(R.id.tv_detail_reserve);
		assertFalse(reserve.isEnabled());
		assertEquals("已售罄", reserve.getText().toString());
	}

	@Test
	public void unknownProductShowsTheServersMessageAndCloses() {
		// For an id the server does not know, the server's message is shown as a toast and the
		// screen finishes.
		ProductDetailActivity detail = open("999");
		assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void commentsLoadTheNextPageOnPullUpUntilAllAreShown() {
		ProductDetailActivity detail = open("101");
		detail.findViewById(R.id.iv_head_comment).performClick();
		ProCommentActivity comments = next(detail, ProCommentActivity.class);
		idle();
		PullToRefreshListView list = comments.findViewById(R.id.lv_comment);
		// The list's adapter counts two rows besides the comments, hence the minus 2. The first
		// page holds 10 comments. One pull loads the remaining 2, making 12, and then pulling is
		// turned off since all are shown.
		assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 2);
		pullUp(list);
		idle();
		assertEquals(12, list.getRefreshableView().getAdapter().getCount() - 2);
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
	}

	@Test
	public void productWithoutCommentsSaysSo() {
		ProductDetailActivity detail = open("104");
		detail.findViewById(R.id.iv_head_comment).performClick();
		next(detail, ProCommentActivity.class);
		idle();
		assertEquals("该产品没有评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headPhotoOpensThePagerOverAllPhotosAndATapClosesIt() {
		ProductDetailActivity detail = open("101");
		detail.findViewById(R.id.iv_head_pic).performClick();
		PreviewActivity preview = next(detail, PreviewActivity.class);
		android.support.v4.view.ViewPager pager = preview.findViewById(R.id.viewpager);
		// Product 101 has three photos. After the move to page 2, the last pager child is taken as
		// that page's image, whose loaded bitmap has a cyan top-left pixel.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idle();
		ImageView photo = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
		assertEquals(android.graphics.Color.CYAN, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
		// Taps at 0 and 100 ms make a double tap, which zooms the photo and switches it to MATRIX
		// scaling. The tap at 1000 ms is far from that pair, and idling a second lets its delayed
		// single-tap handling finish the preview.
		tap(photo, 0);
		tap(photo, 100);
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		tap(photo, 1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(preview.isFinishing());
	}

	/** A finger dragging the list up from its bottom, as a user pulls to load more. */
	private static void pullUp(View list) {
		// The gesture starts 10 px above the list's bottom edge. Ten moves 20 ms apart each rise
		// 60 px, and the finger lifts 600 px above the start.
		float bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, bottom, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, step * 20, android.view.MotionEvent.ACTION_MOVE, 100, bottom - step * 60, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 220, android.view.MotionEvent.ACTION_UP, 100, bottom - 600, 0));
	}

	private static void tap(View view, long at) {
		// Down and up at (50, 50) are 10 ms apart, starting at the given event time. The caller
		// spaces taps in time to make them a double tap or separate taps.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 10, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void aDaysPictureOpensThePreviewAtItsFirstPicture() {
		ProductDetailActivity detail = open("101");
		ListView days = detail.findViewById(R.id.lv_trip);
		// Day row 1's first picture starts the preview with that day's two picture paths under
		// "list", opened at position 0.
		days.getAdapter().getView(1, null, days).findViewById(R.id.siv_pic1).performClick();
		Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getStringArrayListExtra("list").size());
		assertEquals(0, intent.getIntExtra("position", -1));
	}

	@Test
	public void aRecycledDayRowShowsOnlyItsOwnDay() {
		ProductDetailActivity detail = open("101");
		ListView days = detail.findViewById(R.id.lv_trip);
		// the last day has the end mark, a picture and text; day 3 has no picture, and here no text
		((ProductDetail.DayTrip) days.getAdapter().getItem(2)).content.clear();
		// The last day's row is built first and then rebound for day 2. It must hide the end mark,
		// picture and text it showed before.
		View row = days.getAdapter().getView(3, null, days);
		days.getAdapter().getView(2, row, days);
		assertEquals(View.GONE, row.findViewById(R.id.iv_date_end).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.siv_pic1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.expand_text_view).getVisibility());
	}

	@Test
	public void aDaysFlagOutlivesTheRepaintItAsksFor() {
		ListView days = open("101").findViewById(R.id.lv_trip);
		ProductDetailAdapter adapter = (ProductDetailAdapter) days.getAdapter();
		// changeState(1) asks for a repaint. The expand flag for day 1 must still be set
		// afterwards.
		adapter.changeState(1);
		assertTrue(adapter.getIsExpand()[1]);
	}

	@Test
	public void productWithoutPhotosOpensNoPreview() {
		// Product 108 has no photos, so tapping the head picture starts nothing.
		ProductDetailActivity detail = open("108");
		detail.findViewById(R.id.iv_head_pic).performClick();
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void favouriteOnAndOffAndAfterTheServerAlreadyHadIt() {
		ProductDetailActivity detail = open("101");
		backend.Store.User user = signIn(detail);
		View heart = detail.findViewById(R.id.iv_head_selected);
		// The first tap favourites the product and the second removes it, each with its toast.
		heart.performClick();
		idle();
		assertEquals(detail.getString(R.string.collect_ok), ShadowToast.getTextOfLatestToast());
		heart.performClick();
		idle();
		assertEquals(detail.getString(R.string.collect_dis), ShadowToast.getTextOfLatestToast());

		// favourited elsewhere while this screen was open: the server answers 509
		backend.ProductApi.Favorite favorite = new backend.ProductApi.Favorite();
		favorite.uid = user.id;
		favorite.pid = "101";
		synchronized (backend.Store.class) {
			backend.ProductApi.favorites.add(favorite);
		}
		// The tap answered as already favourited shows collect_repeat. The next tap removes the
		// favourite, and the server's list no longer holds it.
		heart.performClick();
		idle();
		assertEquals(detail.getString(R.string.collect_repeat), ShadowToast.getTextOfLatestToast());
		heart.performClick();
		idle();
		assertEquals(detail.getString(R.string.collect_dis), ShadowToast.getTextOfLatestToast());
		assertFalse(backend.ProductApi.favorites.contains(favorite));
	}

	@Test
	public void favouriteWhileLoggedOutOpensLinkUp() {
		ProductDetailActivity detail = open("101");
		// Signed out, the favourite button sends the user to LinkUpActivity.
		detail.findViewById(R.id.iv_head_selected).performClick();
		next(detail, LinkUpActivity.class);
	}

	@Test
	public void shareHandsTheLinkToTheShareSheetAlsoWithoutPhotos() {
		// The share goes through a chooser intent wrapping the send intent under EXTRA_INTENT. Its
		// text carries the product's detail link even for a product with no photos.
		ProductDetailActivity detail = open("108");
		detail.findViewById(R.id.iv_head_share).performClick();
		Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/detail/108"));
	}

	@Test
	public void bookOpensDateAndPackageChoiceWithTheProduct() {
		ProductDetailActivity detail = open("101");
		detail.findViewById(R.id.tv_detail_reserve).performClick();
		// peek keeps the intent queued for next. The id and name extras are what the booking
		// screen receives.
		Intent intent = Shadows.shadowOf(detail).peekNextStartedActivity();
		assertEquals("101", intent.getStringExtra("extra.product.id"));
		assertEquals("日本东京大阪六日跟团游", intent.getStringExtra("product_name"));
		assertFalse(next(detail, SelectDateAndPkgActivity.class).isFinishing());
	}

	@Test
	public void sellerAvatarOpensTheSeller() {
		ProductDetailActivity detail = open("101");
		// The seller page loads after idle and shows the same seller name that product 101's body
		// shows.
		detail.findViewById(R.id.iv_tracker_head).performClick();
		TravelTrackerDetailActivity seller = next(detail, TravelTrackerDetailActivity.class);
		idle();
		assertTrue(visibleTexts(seller).contains("小林"));
	}

	@Test
	public void openedFromCustomizedHidesBookingAndShowsTheDays() {
		// The extra_is_from_customized flag hides both the reserve button and the favourite heart.
		// The day-by-day itinerary is still shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("extra_is_from_customized", true).putExtra("extra.product.id", "101");
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		idle();
		assertEquals(View.GONE, detail.findViewById(R.id.tv_detail_reserve).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_head_selected).getVisibility());
		assertTrue(visibleTexts(detail).contains("第1天"));
	}
}
