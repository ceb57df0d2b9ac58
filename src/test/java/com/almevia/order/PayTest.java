/*
 * Robolectric tests of the pay page for an unpaid order, reached from my orders by its "去支付"
 * label. One test drives the default payment service, one removes the order before the page opens,
 * and one swaps in a service that reports success. payPage walks from the order list to the pay
 * page. payWith taps a payment row and lets delayed work run. The payment service is a static
 * field of PayService: the success test replaces it through reflection, and standInAgain puts a
 * fresh default back after every test.
 */
package com.almevia.order;

import android.app.Activity;
import android.widget.ListView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.MyOrderListActivity;
import com.almevia.activity.order.PayActivity;
import com.almevia.activity.order.PaySuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.OrderApi;
import backend.Store;
import billing.PayService;

import static com.almevia.order.OrderScreens.myOrders;
import static com.almevia.order.OrderScreens.order;
import static com.almevia.order.OrderScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {

	/**
	 * Reflective handle on PayService's private field service. Setting it with a null target works
	 * only because the field is static, so one write changes the service every pay page uses.
	 */
	private static Field service() throws Exception {
		Field field = PayService.class.getDeclaredField("service");
		field.setAccessible(true);
		return field;
	}

	@After
	public void standInAgain() throws Exception {
		service().set(null, new PayService());
	}

	/** The pay page of an unpaid order, opened by its "go pay" label in my orders. */
	private PayActivity payPage(OrderApi.Order order) {
		// The list must finish loading (idle) before its "去支付" label exists to be tapped; the
		// second idle lets the pay page load the order.
		MyOrderListActivity list = myOrders();
		idle();
		tapText(list, "去支付");
		PayActivity pay = next(list, PayActivity.class);
		idle();
		return pay;
	}

	private void payWith(PayActivity pay, int row) {
		ListView types = pay.findViewById(R.id.pay_tye);
		types.performItemClick(null, row, row);
		// Advances the main looper clock by 200 ms so runnables posted with a short delay after
		// the row click run, then idle drains whatever they posted.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		idle();
	}

	/**
	 * With the untouched service, paying by row 0 shows the failure toast, starts no activity, and
	 * leaves the order's status at "1".
	 */
	@Test
	public void thePayPageShowsTheOrderAndTheServiceLeavesItUnpaid() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		OrderApi.Order order = order(user, "1");
		PayActivity pay = payPage(order);
		assertTrue(visibleTexts(pay).contains("日本北海道自由行五日"));
		assertTrue(visibleTexts(pay).contains("出行人:2成人"));
		assertTrue(visibleTexts(pay).contains("¥7998"));
		assertTrue(visibleTexts(pay).contains("支付宝"));
		assertTrue(visibleTexts(pay).contains("联动优势"));
		payWith(pay, 0);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
		assertEquals("1", OrderApi.orders.get(order.id).status);
	}

	@Test
	public void anOrderTheServerNoLongerHasIsReported() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		OrderApi.Order order = order(user, "1");
		MyOrderListActivity list = myOrders();
		idle();
		// Removed after the list has loaded but before the tap, so the list still offers the order
		// while the pay page's own request finds nothing and shows the request-failure string.
		OrderApi.orders.remove(order.id);
		tapText(list, "去支付");
		PayActivity pay = next(list, PayActivity.class);
		idle();
		assertEquals(pay.getString(R.string.http_request_failure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaymentTheServiceTakesLeadsToPaySuccess() throws Exception {
		service().set(null, new PayService() {
			@Override
			protected void request(Activity activity, String channel, String orderNum, double price, Result result) {
				result.paid(null);
			}
		});
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		OrderApi.Order order = order(user, "1");
		PayActivity pay = payPage(order);
		payWith(pay, 1);
		PaySuccessActivity success = next(pay, PaySuccessActivity.class);
		assertTrue(visibleTexts(success).contains("日本北海道自由行五日"));
		// The success page shows the price as a double ("7998.0") with the full-width sign, where
		// the pay page showed "¥7998".
		assertTrue(visibleTexts(success).contains("￥7998.0"));
		// The pay page closes itself once it starts the success page.
		assertTrue(pay.isFinishing());
	}
}
