package com.almevia.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.order.SelectDateAndPkgActivity;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Steps the order tests share: the book button's start of the package screen and a tap on a day of
 * its calendar.
 */
abstract class OrderScreens extends AppTestBase {

	/** The package and date choice, opened by the book button of the product's detail. */
	static SelectDateAndPkgActivity book(String productId) {
		Intent intent = new Intent().putExtra("extra.product.id", productId);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		idle();
		detail.findViewById(R.id.tv_detail_reserve).performClick();
		Intent book = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		return Robolectric.buildActivity(SelectDateAndPkgActivity.class, book).setup().get();
	}

	/** Taps the calendar day that lies the given number of days after today. */
	static void tapDay(Activity activity, int daysAfterToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAfterToday);
		View cell = find(activity.findViewById(R.id.calender), new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
		if (cell == null) {
			throw new AssertionError("day not shown: " + daysAfterToday);
		}
		cell.performClick();
	}

	private static View find(View view, String day) {
		if (view.getTag() instanceof Date && new SimpleDateFormat("yyyyMMdd").format((Date) view.getTag()).equals(day)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** A traveller of the user on the backend, with a passport number. */
	static void guest(backend.Store.User user, String name, String passport) {
		backend.UserApi.Guest guest = new backend.UserApi.Guest();
		guest.id = backend.Store.nextId();
		guest.uid = user.id;
		guest.name = name;
		guest.xing = "zhang";
		guest.ming = "san";
		guest.passport_card = passport;
		backend.UserApi.guests.add(guest);
	}

	/** An address of the user on the backend, in Beijing's Chaoyang district. */
	static void address(backend.Store.User user, String name) {
		java.util.Map<String, String> address = new java.util.LinkedHashMap<String, String>();
		address.put("id", String.valueOf(backend.Store.nextId()));
		address.put("uid", String.valueOf(user.id));
		address.put("name", name);
		address.put("phone", "13800000000");
		address.put("address", "建国路一号");
		address.put("zipcode", "100020");
		address.put("proid", "11");
		address.put("cityid", "1101");
		address.put("areaid", "110105");
		address.put("province", "北京");
		address.put("city", "北京市");
		address.put("area", "朝阳区");
		backend.UserApi.addresses.add(address);
	}

	/** Taps the view with that id in row i of the list. */
	static void tapInRow(Activity activity, int listId, int row, int viewId) {
		android.widget.ListView list = activity.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		list.getChildAt(row).findViewById(viewId).performClick();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void returnResult(Activity caller, Activity finished) {
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(finished);
		org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** An order of the user stored on the backend, with the given status ("1" unpaid, "4" paid). */
	static backend.OrderApi.Order order(backend.Store.User user, String status) {
		backend.OrderApi.Order order = new backend.OrderApi.Order();
		order.id = String.valueOf(backend.Store.nextId());
		order.order_no = "AL" + order.id;
		order.uid = user.id;
		order.status = status;
		order.pid = "102";
		order.product_name = "日本北海道自由行五日";
		order.cate_name = "标准双人间";
		order.pic = "http://img.tripshop.example/product/102.jpg";
		order.trip_time = "2027-01-05";
		order.adult_num = 2;
		order.product_type = 142;
		order.price = 7998;
		order.contact_name = "张三";
		order.contact_mobile = "13800000000";
		order.seller_uid = "9001";
		backend.OrderApi.orders.put(order.id, order);
		return order;
	}

	/** My orders, reached from the launcher's My tab. */
	static com.almevia.activity.order.MyOrderListActivity myOrders() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		app.ui.PrefsHelper.putBoolean(context, "hasFirstLaucher", true);
		com.almevia.activity.HomeActivity home = Robolectric.buildActivity(com.almevia.activity.HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.my_order).performClick();
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		com.almevia.activity.order.MyOrderListActivity list = Robolectric.buildActivity(
				com.almevia.activity.order.MyOrderListActivity.class, intent).setup().get();
		return list;
	}

	/** Lays the screen out and taps the first view showing exactly that text. */
	static void tapText(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
		View found = findText(root, text);
		if (found == null) {
			throw new AssertionError("not shown: " + text);
		}
		found.performClick();
	}

	private static View findText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
