/*
 * Robolectric tests of the booking screen, where a package, a day and traveller, visa and room
 * counts give a price before the screen goes on to the order form. book opens the screen for a
 * product id, tapDay picks a calendar day and text reads a view's text. Each test checks a rule:
 * the price and counts sent to the form, visas counted as adults, refusals before a date is picked
 * or while signed out, stock limits, and resets when the package changes. The last test drives
 * ChooseDateDialog directly, building it with dateDialog and dragging its wheels with turn.
 */
package com.almevia.order;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.ChooseDateDialog;
import com.almevia.activity.order.OrderFillActivity;
import com.almevia.activity.order.SelectDateAndPkgActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.domain.order.ExtraDataForFillOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.almevia.order.OrderScreens.book;
import static com.almevia.order.OrderScreens.tapDay;
import static com.almevia.order.OrderScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectDateAndPkgTest extends AppTestBase {

	/**
	 * Signing in on the activity before idle lets the signed-in path go on to OrderFillActivity
	 * instead of the login hub.
	 */
	@Test
	public void packageDateAndTravellersGiveThePriceAndGoToTheOrderForm() {
		SelectDateAndPkgActivity activity = book("102");
		signIn(activity);
		idle();
		assertTrue(visibleTexts(activity).contains("标准双人间"));
		tapDay(activity, 3);
		assertEquals("5399", text(activity, R.id.allprice));
		activity.findViewById(R.id.adultadd).performClick();
		activity.findViewById(R.id.childadd).performClick();
		// 2 adults and 1 child take 2 rooms of 2: one empty bed adds the single-room supplement.
		assertEquals("2", text(activity, R.id.roomnum));
		assertEquals("12997", text(activity, R.id.allprice));
		activity.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(activity, OrderFillActivity.class);
		// Reads back the form's request info from the Serializable extra the booking screen put
		// under ORDERREQUESTINFO.
		ExtraDataForFillOrder info = (ExtraDataForFillOrder) fill.getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		assertEquals(2, info.getAdult_num());
		assertEquals(1, info.getChild_num());
		assertEquals("1101", info.getGid());
	}

	/**
	 * The visa count starts at 1, so two taps on visaadd make 3. That count reaches the order form
	 * as adult_num.
	 */
	@Test
	public void theVisaCountIsWhatTheOrderCarries() {
		SelectDateAndPkgActivity activity = book("105");
		signIn(activity);
		idle();
		tapDay(activity, 2);
		activity.findViewById(R.id.visaadd).performClick();
		activity.findViewById(R.id.visaadd).performClick();
		assertEquals("1197", text(activity, R.id.allprice));
		activity.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(activity, OrderFillActivity.class);
		ExtraDataForFillOrder info = (ExtraDataForFillOrder) fill.getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		assertEquals(3, info.getAdult_num());
	}

	/**
	 * Nothing is signed in here. Before a day is tapped, adding an adult is refused with a toast
	 * and the count stays "1". Going on while signed out starts LinkUpActivity.
	 */
	@Test
	public void countingBeforeADateOrGoingOnSignedOutIsRefused() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		activity.findViewById(R.id.adultadd).performClick();
		assertEquals("请选择出行日期", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(activity, R.id.adultnum));
		activity.findViewById(R.id.toorderfill).performClick();
		next(activity, LinkUpActivity.class);
	}

	/**
	 * On this package and day, one adult tap brings the count to two and turns off both the adult
	 * and child adds, so the stock is used up there. Taking one traveller away turns adding back
	 * on, and a child added and removed leaves childadd enabled.
	 */
	@Test
	public void stockCapsTheTravellersAndFreedPlacesCanBeTakenAgain() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		OrderScreens.tapText(activity, "豪华双人间");
		tapDay(activity, 4);
		activity.findViewById(R.id.adultadd).performClick();
		assertFalse(activity.findViewById(R.id.adultadd).isEnabled());
		assertFalse(activity.findViewById(R.id.childadd).isEnabled());
		activity.findViewById(R.id.adultminus).performClick();
		assertTrue(activity.findViewById(R.id.adultadd).isEnabled());
		activity.findViewById(R.id.childadd).performClick();
		activity.findViewById(R.id.childminus).performClick();
		assertTrue(activity.findViewById(R.id.childadd).isEnabled());
	}

	/**
	 * Changing the package puts the room count back to 1 and disables roomminus, since one room is
	 * the floor. Day 3 shows a child price of ￥2999, while day 5 hides the whole child-price row.
	 */
	@Test
	public void switchingThePackageResetsTheRoomsAndADayWithoutChildrenHidesTheChildPrice() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		tapDay(activity, 3);
		activity.findViewById(R.id.adultadd).performClick();
		activity.findViewById(R.id.roomadd).performClick();
		assertEquals("2", text(activity, R.id.roomnum));
		OrderScreens.tapText(activity, "豪华双人间");
		assertEquals("1", text(activity, R.id.roomnum));
		assertFalse(activity.findViewById(R.id.roomminus).isEnabled());
		OrderScreens.tapText(activity, "标准双人间");
		tapDay(activity, 3);
		assertEquals("￥2999", text(activity, R.id.childprice));
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.childpriceparent).getVisibility());
		tapDay(activity, 5);
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.childpriceparent).getVisibility());
	}

	/** A date dialog for 2000 to 2030 opened at 2025, which writes the confirmed date into date. */
	private static ChooseDateDialog dateDialog(final int[] date) {
		// The dialog needs a live Activity for its window, so a plain one is built and set up
		// first.
		ChooseDateDialog dialog = new ChooseDateDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 2000, 2030, 2025);
		dialog.setOnSelectedDateListener(new ChooseDateDialog.OnSelectedDateListener() {
			@Override
			public void selectedDate(int selectedYear, int selectedMonth, int selectedDay) {
				date[0] = selectedYear;
				date[1] = selectedMonth;
				date[2] = selectedDay;
			}
		});
		return dialog;
	}

	/** Turns the wheel by that many rows (up to later entries). */
	private static void turn(android.view.View wheel, int rows) {
		// One wheel row is taken as 40 dp, converted to pixels by the screen density. The finger
		// goes down at row 5 and lifts at row 5 minus rows. At density 1 and rows 3, it moves from
		// y=200 up to y=80, a 120 px drag toward later entries. A negative count drags down.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long now = android.os.SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 5 * row, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10, (5 - rows) * row, 0));
	}

	/**
	 * Turning the day back one and the month forward three ends on 30 April. The day the wheel
	 * held does not survive into a month too short for it.
	 */
	@Test
	public void theDateDialogKeepsTheDayInsideTheMonth() {
		int[] date = new int[3];
		ChooseDateDialog dialog = dateDialog(date);
		turn(dialog.findViewById(R.id.day), -1);
		turn(dialog.findViewById(R.id.month), 3);
		dialog.findViewById(R.id.confirm).performClick();
		assertArrayEquals(new int[] {2025, 4, 30}, date);

		// a preset 30 April: in April's wheel the 1st follows the 30th
		dialog = dateDialog(date);
		dialog.setSelectDate(2025, 4, 30);
		turn(dialog.findViewById(R.id.day), 1);
		dialog.findViewById(R.id.confirm).performClick();
		assertArrayEquals(new int[] {2025, 4, 1}, date);
	}
}
