/*
 * Drives the traveller and address screens reached from the signed-in My tab under Robolectric,
 * clicking views, setting field text, sending touch drags and handing child results back to
 * parents. Each test starts from the home screen built in signInOnMyTab and walks list → form →
 * list, checking what the rows show and what reaches backend.UserApi's guests and addresses. The
 * helpers open the traveller list or form, fill a valid traveller, and send a down/move/up gesture
 * that both swipes list rows and turns picker wheels. returnResult and text are imported from
 * UserCentreTest, so a child's result reaches its parent only when a test passes it on.
 */
package com.almevia.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.order.OrderAddGuestActivity;
import com.almevia.activity.order.OrderGuestListActivity;
import com.almevia.activity.user.AddAddressActivity;
import com.almevia.activity.user.PassengerListActivity;
import com.almevia.activity.user.SelectAreaActivity;
import com.almevia.task.TaskApp;
import com.almevia.views.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import app.ui.PrefsHelper;
import backend.Store;
import chat.AppDataManager;

import static com.almevia.user.UserCentreTest.returnResult;
import static com.almevia.user.UserCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Travellers (list, add, edit, swipe to delete, birthday) and the address form with its area picker. */
@RunWith(RobolectricTestRunner.class)
public class TravellerAddressTest extends AppTestBase {

	/**
	 * Built fresh before each test; every flow starts from its My tab.
	 */
	private HomeActivity home;
	/**
	 * The signed-in account, whose id is checked against the uid of saved guests and addresses.
	 */
	private Store.User user;

	@Before
	public void signInOnMyTab() {
		// Replaces the shared static with a new manager so each test starts without one an earlier
		// test filled.
		TaskApp.dataManager = new AppDataManager();
		// Stored before HomeActivity is built, so the launch already sees the flag as true.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Signing in before switching tabs matters: UserCentreTest.everyEntryNeedsALogin shows
		// that without a login the My entries start LinkUpActivity instead of their screens.
		user = signIn(home);
		home.findViewById(R.id.tab_my).performClick();
	}

	/**
	 * Sets the text directly, with no key events, so only the field's content changes.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private PassengerListActivity travellers() {
		// my_common opens the traveller list; idle() lets its loading finish before any row is
		// read.
		home.findViewById(R.id.my_common).performClick();
		PassengerListActivity list = next(home, PassengerListActivity.class);
		idle();
		return list;
	}

	/** The traveller form, opened from the list's add button. */
	private OrderAddGuestActivity newTraveller() {
		PassengerListActivity list = travellers();
		list.findViewById(R.id.passenger_list_add_area).performClick();
		return next(list, OrderAddGuestActivity.class);
	}

	/** Adds a traveller through the list's add button and returns to the list. */
	private OrderAddGuestActivity addTraveller(PassengerListActivity list, String name) {
		list.findViewById(R.id.passenger_list_add_area).performClick();
		OrderAddGuestActivity add = next(list, OrderAddGuestActivity.class);
		// Fills the Chinese name, both spelled parts and a passport. aTravellerNeedsTheSpelledName
		// shows that leaving the spelled parts out stops the save with an alert.
		type(add, R.id.et_guest_name, name);
		type(add, R.id.et_guest_xing, "zhang");
		type(add, R.id.et_guest_ming, "san");
		type(add, R.id.et_guest_passport, "e1234567");
		// bar_right saves the form; idle() lets the save finish so callers can check isFinishing.
		add.findViewById(R.id.bar_right).performClick();
		idle();
		return add;
	}

	/**
	 * Sends one down, one move and one up, 50 ms apart, in the view's own coordinates; the whole
	 * distance is covered by the single move.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void aTravellerIsAddedEditedAndSwipedAway() {
		PassengerListActivity list = travellers();
		OrderAddGuestActivity add = addTraveller(list, "张三");
		// A valid save finishes the form.
		assertTrue(add.isFinishing());
		returnResult(list, add);
		// After the result is handed over, the list's onResume is run as a return to it would run
		// it, and idle() lets any reload settle before the rows are read.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		idle();
		// The row shows the spelled name upper-cased and joined (zhang + san → ZHANGSAN), the
		// passport label, and the number upper-cased (e1234567 → E1234567).
		assertTrue(visibleTexts(list).containsAll(java.util.Arrays.asList("张三", "ZHANGSAN", "护照:", "E1234567")));

		ListView rows = list.findViewById(R.id.passenger_list);
		// Clicking the only row opens the same form for editing, already filled with the saved
		// name.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		OrderAddGuestActivity edit = next(list, OrderAddGuestActivity.class);
		assertEquals("张三", text(edit, R.id.et_guest_name));
		type(edit, R.id.et_guest_name, "张三丰");
		edit.findViewById(R.id.bar_right).performClick();
		idle();
		returnResult(list, edit);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		idle();
		assertTrue(visibleTexts(list).contains("张三丰"));

		// A right-to-left drag from x=300 to x=20 at y=20, which lies across the first row.
		drag(rows, 300, 20, 20, 20);
		// Row 0 is built again after the swipe; its second child is the delete button labelled 删除.
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		assertEquals("删除", ((android.widget.TextView) row.getChildAt(1)).getText().toString());
		row.getChildAt(1).performClick();
		idle();
		assertEquals(0, rows.getAdapter().getCount());
		// No guest in the backend still belongs to this user, so the delete reached
		// backend.UserApi and not only the adapter.
		for (backend.UserApi.Guest guest : backend.UserApi.guests) {
			assertTrue(guest.uid != user.id);
		}
	}

	@Test
	public void aTravellerNeedsTheSpelledName() {
		OrderAddGuestActivity add = newTraveller();
		type(add, R.id.et_guest_name, "李四");
		// Saving with only the Chinese name shows an alert asking for the spelled name, and the
		// form stays open.
		add.findViewById(R.id.bar_right).performClick();
		assertEquals("请填写姓名拼音", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void theBirthdayPickerKeepsTheDayInsideTheMonth() {
		OrderAddGuestActivity add = newTraveller();
		add.findViewById(R.id.tv_guest_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One picker row is 40dp, converted to pixels by the screen density; every drag distance
		// below is counted in these rows.
		float row = 40 * add.getResources().getDisplayMetrics().density;
		// Turns the day wheel 30 rows up so a late day is chosen before the month changes.
		drag(dialog.findViewById(R.id.day), 10, 31 * row, 10, row);
		PickerView month = dialog.findViewById(R.id.month);
		// One row up on the month wheel lands on February, so the day must shrink to February's
		// last day: 29 when year is leap, otherwise 28.
		drag(month, 10, 2 * row, 10, row);
		dialog.findViewById(R.id.confirm).performClick();
		// The picker opens thirty years before the current year, as the asserted text shows.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		assertEquals(year + "-2-" + (java.time.Year.isLeap(year) ? 29 : 28), text(add, R.id.tv_guest_birthday));
	}

	@Test
	public void aYearChangeKeepsTheDayInsideFebruary() {
		OrderAddGuestActivity add = newTraveller();
		add.findViewById(R.id.tv_guest_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		float row = 40 * add.getResources().getDisplayMetrics().density;
		int shown = Calendar.getInstance().get(Calendar.YEAR) - 30;
		// Walks back to the nearest leap year at or before the shown one; when the shown year is
		// already leap, the loop does not run.
		int leap = shown;
		while (!java.time.Year.isLeap(leap)) {
			leap--;
		}
		View year = dialog.findViewById(R.id.year);
		// Drags the year wheel down by shown - leap rows (from row 1 to row 1 + shown - leap),
		// bringing the leap year into place; the distance is zero when shown is leap.
		drag(year, 10, row, 10, (1 + shown - leap) * row);
		drag(dialog.findViewById(R.id.month), 10, 2 * row, 10, row);
		// Month first, then the late day, so the choice sits at the end of February in a leap
		// year.
		drag(dialog.findViewById(R.id.day), 10, 31 * row, 10, row);
		// One more row down moves to leap - 1, which is not leap, so the day has to fall back to
		// 28.
		drag(year, 10, row, 10, 2 * row);
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals((leap - 1) + "-2-28", text(add, R.id.tv_guest_birthday));
	}

	@Test
	public void aGuestRowShowsOnlyItsOwnSpelledName() {
		// Two guests are put straight into the backend list for this user, one with spelled parts
		// and one without.
		backend.UserApi.Guest spelled = new backend.UserApi.Guest();
		spelled.id = Store.nextId();
		spelled.uid = user.id;
		spelled.name = "张三";
		spelled.xing = "zhang";
		spelled.ming = "san";
		backend.UserApi.guests.add(spelled);
		backend.UserApi.Guest unspelled = new backend.UserApi.Guest();
		unspelled.id = Store.nextId();
		unspelled.uid = user.id;
		unspelled.name = "李四";
		backend.UserApi.guests.add(unspelled);
		// The guest list is built with an id_card credential type in its starting intent.
		OrderGuestListActivity guests = Robolectric.buildActivity(OrderGuestListActivity.class,
				new android.content.Intent().putExtra("credentialtype", "id_card")).setup().get();
		idle();
		ListView rows = guests.findViewById(R.id.lv_order_guest);
		View row = rows.getAdapter().getView(0, null, rows);
		// A spelled guest shows its surname and given name upper-cased and joined by a dot.
		assertEquals("ZHANG.SAN", ((android.widget.TextView) row.findViewById(R.id.tv_guest_pinyin)).getText().toString());
		// The first row is passed back as the view to reuse, so the empty pinyin check proves a
		// reused row does not keep ZHANG.SAN.
		row = rows.getAdapter().getView(1, row, rows);
		assertEquals("李四", ((android.widget.TextView) row.findViewById(R.id.tv_guest_name)).getText().toString());
		assertEquals("", ((android.widget.TextView) row.findViewById(R.id.tv_guest_pinyin)).getText().toString());
	}

	@Test
	public void anAddressIsSavedWithTheAreaPicked() {
		home.findViewById(R.id.my_address).performClick();
		AddAddressActivity address = next(home, AddAddressActivity.class);
		assertEquals(address.getString(R.string.my_address), text(address, R.id.title));
		address.findViewById(R.id.ll_select_area).performClick();
		SelectAreaActivity area = next(address, SelectAreaActivity.class);
		idle();
		ListView areas = area.findViewById(R.id.lv_select_area);
		// Three taps, one for each part of the final area text; each getView call builds its row
		// from the list as it stands after the previous tap.
		areas.getAdapter().getView(1, null, areas).performClick();
		areas.getAdapter().getView(1, null, areas).performClick();
		areas.getAdapter().getView(0, null, areas).performClick();
		returnResult(address, area);
		assertEquals("广东 深圳市 福田区", text(address, R.id.tv_area));

		type(address, R.id.et_name, "王五");
		// A ten-digit number, one digit short of eleven, is refused with the alert below.
		type(address, R.id.et_phone, "1380013800");
		type(address, R.id.et_address, "深南大道1号");
		address.findViewById(R.id.save).performClick();
		assertEquals("请输入正确的手机号码", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(address, R.id.et_phone, "13800138000");
		address.findViewById(R.id.save).performClick();
		idle();
		assertTrue(address.isFinishing());
		// The newest address is last in the list; it stores uid as a string and keeps only the
		// last area part under "area".
		Map<String, String> saved = backend.UserApi.addresses.get(backend.UserApi.addresses.size() - 1);
		assertEquals(String.valueOf(user.id), saved.get("uid"));
		assertEquals("福田区", saved.get("area"));

	}
}
