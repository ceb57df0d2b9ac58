/*
 * Tests my orders, opened from the launcher's My tab. The user is signed in, an order of product
 * 102 with a given status is stored on the backend, and detail taps the first row to open its
 * detail screen. The tests check an unpaid order's row and detail, and a detail whose order left
 * the backend before it opened. They also check the sign-in screen shown to a signed-out user, and
 * a paid order's comment, which then leads the product's comment list with its stars.
 */
package com.almevia.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.order.CommentActivity;
import com.almevia.activity.order.MyOrderDetailActivity;
import com.almevia.activity.order.MyOrderListActivity;
import com.almevia.activity.product.ProCommentActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.user.login.LinkUpActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import app.ui.PrefsHelper;
import backend.OrderApi;
import backend.Store;

import static com.almevia.order.OrderScreens.myOrders;
import static com.almevia.order.OrderScreens.order;
import static com.almevia.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTestBase {

	/** The detail of the order, opened from its row in my orders. */
	private MyOrderDetailActivity detail(MyOrderListActivity list) {
		idle();
		// The rows are the ListView inside the pull list, found by the platform's list id.
		ListView rows = list.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
		// Position 0 is the pull-to-refresh header.
		rows.performItemClick(null, 1, 1);
		MyOrderDetailActivity detail = next(list, MyOrderDetailActivity.class);
		idle();
		return detail;
	}

	@Test
	public void myOrdersListTheUsersOrdersAndARowOpensItsDetail() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		OrderApi.Order order = order(user, "1");
		MyOrderListActivity list = myOrders();
		idle();
		assertTrue(visibleTexts(list).contains("日本北海道自由行五日"));
		// An unpaid order's row offers payment.
		assertTrue(visibleTexts(list).contains("去支付"));
		MyOrderDetailActivity detail = detail(list);
		// The detail fills from the stored order: its number, state 未支付 for status "1", and 成人2
		// from adult_num 2.
		assertEquals(order.order_no, text(detail, R.id.order_no));
		assertEquals("未支付", text(detail, R.id.order_state));
		assertEquals("成人2", text(detail, R.id.travel_num));
		// The pay bar shows for an unpaid order.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_layout).getVisibility());
	}

	@Test
	public void theTravelManagerRowOfAnOrderThatFailedToLoadDoesNothing() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		OrderApi.Order order = order(user, "1");
		MyOrderListActivity list = myOrders();
		idle();
		// The list already holds the row, but the detail's load now finds no order.
		OrderApi.orders.remove(order.id);
		MyOrderDetailActivity detail = detail(list);
		// With no order loaded, the travel manager row starts nothing.
		detail.findViewById(R.id.travel_manager_layout).performClick();
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void myOrdersAskASignedOutUserToSignIn() {
		// With no sign-in, the My tab's order entry leads to the sign-in screen that next expects.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.my_order).performClick();
		next(home, LinkUpActivity.class);
	}

	@Test
	public void aPaidOrderIsCommentedOn() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		// Status "4" makes a paid order, which can be commented on.
		order(user, "4");
		MyOrderDetailActivity detail = detail(myOrders());
		assertEquals("已支付", text(detail, R.id.order_state));
		detail.findViewById(R.id.user_rating_layout).performClick();
		CommentActivity comment = next(detail, CommentActivity.class);
		// Submitted with no text, the comment is refused with a toast.
		comment.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		int before = OrderApi.comments.size();
		((RatingBar) comment.findViewById(R.id.rb_comment_star)).setRating(4);
		((EditText) comment.findViewById(R.id.et_comment)).setText("行程安排很好");
		comment.findViewById(R.id.btn_comment_submit).performClick();
		idle();
		// Exactly one comment is recorded, and the comment screen closes.
		assertEquals(before + 1, OrderApi.comments.size());
		assertTrue(comment.isFinishing());

		// the product's comments show it first, with its 4 stars
		ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("extra.product.id", "102")).setup().get();
		idle();
		product.findViewById(R.id.iv_head_comment).performClick();
		ProCommentActivity comments = next(product, ProCommentActivity.class);
		idle();
		ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.lv_comment)).getRefreshableView();
		// Position 1 skips the pull list's header, and the adapter builds the row view directly,
		// with no layout needed.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("行程安排很好", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
		// The 4 stars set on the form must come back exactly, with zero tolerance.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_comment_star)).getRating(), 0);
	}
}
