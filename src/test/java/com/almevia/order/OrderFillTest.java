/*
 * Walks the order form of a booked product. form books product 102 on day 3 with a second adult,
 * signs in and opens the form, while the backend is seeded with travellers and addresses directly.
 * The main test picks two travellers, one of them added through the form, then a coupon and an
 * invoice address, submits, and checks the stored order behind the pay page. The other tests check
 * that product 101's total keeps the single room supplement through to payment, that choosing
 * fewer travellers than adults is refused, and that an order with no contact is not sent.
 */
package com.almevia.order;

import android.widget.EditText;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.OrderAddGuestActivity;
import com.almevia.activity.order.OrderAddressListActivity;
import com.almevia.activity.order.OrderFillActivity;
import com.almevia.activity.order.OrderGuestListActivity;
import com.almevia.activity.order.PayActivity;
import com.almevia.activity.order.SelectDateAndPkgActivity;
import com.almevia.activity.product.AvailCouponActivity;
import com.almevia.task.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.OrderApi;
import backend.Store;

import static com.almevia.order.OrderScreens.book;
import static com.almevia.order.OrderScreens.returnResult;
import static com.almevia.order.OrderScreens.tapDay;
import static com.almevia.order.OrderScreens.tapInRow;
import static com.almevia.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderFillTest extends AppTestBase {

	/** The order form for 2 adults on the first day of product 102, for a signed-in user. */
	private OrderFillActivity form(Store.User[] user) {
		SelectDateAndPkgActivity select = book("102");
		// user is a one-element array, so the signed-in user comes back to the test beside the
		// form.
		user[0] = signIn(select);
		idle();
		tapDay(select, 3);
		// One tap on adult plus makes the booking two adults.
		select.findViewById(R.id.adultadd).performClick();
		select.findViewById(R.id.toorderfill).performClick();
		return next(select, OrderFillActivity.class);
	}

	@Test
	public void travellersCouponAndAddressAreChosenAndTheSubmittedOrderOpensItsPayPage() {
		Store.User[] user = new Store.User[1];
		OrderFillActivity fill = form(user);
		// Seeded on the backend before the traveller list opens, so the list shows 张三 as row 0.
		OrderScreens.guest(user[0], "张三", "E1234");
		OrderScreens.address(user[0], "王五");

		fill.findViewById(R.id.ll_guests).performClick();
		OrderGuestListActivity guests = next(fill, OrderGuestListActivity.class);
		idle();
		guests.findViewById(R.id.btn_add_guest).performClick();
		OrderAddGuestActivity add = next(guests, OrderAddGuestActivity.class);
		((EditText) add.findViewById(R.id.et_guest_name)).setText("李四");
		((EditText) add.findViewById(R.id.et_guest_xing)).setText("li");
		((EditText) add.findViewById(R.id.et_guest_ming)).setText("si");
		((EditText) add.findViewById(R.id.et_guest_passport)).setText("E5678");
		// bar_right saves the new traveller. The guest list then gets the add screen's result, so
		// it shows 李四 as row 1.
		add.findViewById(R.id.bar_right).performClick();
		idle();
		returnResult(guests, add);
		idle();
		// Rows 0 and 1 are 张三 and 李四, which matches the two adults.
		tapInRow(guests, R.id.lv_order_guest, 0, R.id.iv_select_guest);
		tapInRow(guests, R.id.lv_order_guest, 1, R.id.iv_select_guest);
		guests.findViewById(R.id.btn_sure).performClick();
		returnResult(fill, guests);
		// The names come back in row order, joined by 、.
		assertEquals("张三、李四", text(fill, R.id.tv_guests));

		fill.findViewById(R.id.ll_coupon).performClick();
		AvailCouponActivity coupons = next(fill, AvailCouponActivity.class);
		idle();
		tapInRow(coupons, R.id.select_coupon_listview, 0, R.id.iv_select_coupon);
		returnResult(fill, coupons);
		// With the first coupon applied the total is 9148, and the stored order must carry that
		// price.
		assertEquals("9148", text(fill, R.id.allprice));

		fill.findViewById(R.id.ll_invoice_address).performClick();
		OrderAddressListActivity addresses = next(fill, OrderAddressListActivity.class);
		idle();
		tapInRow(addresses, R.id.lv_order_address, 0, R.id.iv_select_address);
		returnResult(fill, addresses);
		// Row 0 is the seeded 王五 address.
		assertTrue(text(fill, R.id.tv_invoice_address).startsWith("王五"));

		((EditText) fill.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_contact_phone)).setText("13800000000");
		fill.findViewById(R.id.btn_submit).performClick();
		idle();
		PayActivity pay = next(fill, PayActivity.class);
		// The test requires AppState.loginInProgress to be true once submit has led to payment.
		assertTrue(AppState.loginInProgress);
		// The pay screen's extra_order_id is the key of the new order on the backend.
		OrderApi.Order order = OrderApi.orders.get(pay.getIntent().getStringExtra("extra_order_id"));
		assertEquals(2, order.guests.size());
		assertEquals(9148, order.price, 0);
		assertEquals("1", order.status);
		// The order points at the chosen address, which is the last one added to the backend.
		assertEquals(backend.UserApi.addresses.get(backend.UserApi.addresses.size() - 1).get("id"), order.address_id);
	}

	@Test
	public void theSingleRoomSupplementIsInEveryTotal() {
		SelectDateAndPkgActivity select = book("101");
		Store.User user = signIn(select);
		idle();
		tapDay(select, 7);
		// Day 7 of product 101 with one traveller totals 7199, and that same figure must reach the
		// form and the pay page.
		assertEquals("7199", text(select, R.id.allprice));
		select.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(select, OrderFillActivity.class);
		idle();
		assertEquals("7199", text(fill, R.id.allprice));
		OrderScreens.guest(user, "张三", "E1234");
		fill.findViewById(R.id.ll_guests).performClick();
		OrderGuestListActivity guests = next(fill, OrderGuestListActivity.class);
		idle();
		tapInRow(guests, R.id.lv_order_guest, 0, R.id.iv_select_guest);
		guests.findViewById(R.id.btn_sure).performClick();
		returnResult(fill, guests);
		((EditText) fill.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_contact_phone)).setText("13800000000");
		fill.findViewById(R.id.btn_submit).performClick();
		idle();
		PayActivity pay = next(fill, PayActivity.class);
		idle();
		assertTrue(visibleTexts(pay).contains("¥7199"));
	}

	@Test
	public void theTravellerCountMustMatchTheBooking() {
		Store.User[] user = new Store.User[1];
		OrderFillActivity fill = form(user);
		OrderScreens.guest(user[0], "张三", "E1234");
		fill.findViewById(R.id.ll_guests).performClick();
		OrderGuestListActivity guests = next(fill, OrderGuestListActivity.class);
		idle();
		tapInRow(guests, R.id.lv_order_guest, 0, R.id.iv_select_guest);
		guests.findViewById(R.id.btn_sure).performClick();
		// One traveller for two adults is refused with a toast naming the count, so no result is
		// handed back.
		assertEquals("请选择2个成人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderWithoutAContactIsNotSent() {
		Store.User[] user = new Store.User[1];
		OrderFillActivity fill = form(user);
		OrderScreens.guest(user[0], "张三", "E1234");
		OrderScreens.guest(user[0], "李四", "E5678");
		fill.findViewById(R.id.ll_guests).performClick();
		OrderGuestListActivity guests = next(fill, OrderGuestListActivity.class);
		idle();
		tapInRow(guests, R.id.lv_order_guest, 0, R.id.iv_select_guest);
		tapInRow(guests, R.id.lv_order_guest, 1, R.id.iv_select_guest);
		guests.findViewById(R.id.btn_sure).performClick();
		returnResult(fill, guests);
		// The count is taken before submit so the test can show that the refused order was not
		// stored.
		int orders = OrderApi.orders.size();
		fill.findViewById(R.id.btn_submit).performClick();
		idle();
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, OrderApi.orders.size());
	}
}
