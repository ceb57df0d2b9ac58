/*
 * Robolectric tests of trip preparation: the My tab's entry to the cards screen, adding a trip by
 * city, date and type, searching cities that are not open or unknown, date limits, checklists
 * whose ticks are saved, item details, deleting cards and a city's read-only notice list. home
 * opens the launcher past its guide on the My tab. cards opens the cards screen from there and
 * loads it. withTrip signs in and posts one Tokyo list to the backend beforehand. started takes
 * the recorded intent and builds that activity, so tests can drive its lifecycle. card, row and
 * turn find a card, find a checklist row and drag a picker. todaySeconds gives the travel date the
 * app is expected to send when the date picker is confirmed unchanged.
 */
package com.almevia.prepare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.prepare.AddTravelPrepareActivity;
import com.almevia.activity.prepare.CityNotOpenDialog;
import com.almevia.activity.prepare.PrepareCardsActivity;
import com.almevia.activity.prepare.PrepareTravelListActivity;
import com.almevia.activity.prepare.PrepareTravelListDetail;
import com.almevia.activity.prepare.SimplePrepareListActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.fragment.prepare.PrepareCardNormalFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

import app.api.ApiClient;
import app.ui.PrefsHelper;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrepareTest extends AppTestBase {

	/**
	 * Signed out, the My tab's prepare entry goes to the login hub. After signIn, the same click
	 * opens the cards screen, whose pager holds one page showing the add-card text.
	 */
	@Test
	public void myTabOpensTheCardsWhenSignedInAndTheLoginHubOtherwise() {
		HomeActivity home = home();
		home.findViewById(R.id.my_prepare).performClick();
		next(home, LinkUpActivity.class);

		signIn(home);
		home.findViewById(R.id.my_prepare).performClick();
		PrepareCardsActivity cards = next(home, PrepareCardsActivity.class);
		idle();
		assertEquals(1, ((ViewPager) cards.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertTrue(visibleTexts(cards).contains(cards.getString(R.string.prepare_add_card)));
	}

	@Test
	public void addingATripOpensItsChecklistAndItsCardOnReturn() {
		ActivityController<PrepareCardsActivity> cards = cards(signIn(RuntimeEnvironment.getApplication()));
		cards.get().findViewById(R.id.iv_add_card).performClick();
		AddTravelPrepareActivity add = next(cards.get(), AddTravelPrepareActivity.class);
		idle();
		ListView cities = add.findViewById(R.id.add_travel_prepare_place_lv);
		// The add screen offers three cities. Row 0 is the one later sent as cityid "101".
		assertEquals(3, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		add.findViewById(R.id.add_travel_prepare_time_layout).performClick();
		// Confirming the date picker without turning it keeps today. Confirming the type picker
		// unchanged selects "独自旅行", sent as type "4".
		add.findViewById(R.id.datepicker_confirm).performClick();
		add.findViewById(R.id.add_travel_prepare_type_layout).performClick();
		add.findViewById(R.id.type_confirm).performClick();
		assertEquals("独自旅行", ((TextView) add.findViewById(R.id.add_travel_prepare_type)).getText().toString());
		add.findViewById(R.id.title_bar_right_textview).performClick();

		// peek leaves the intent queued so that next can still take it and open the checklist.
		Intent sent = Shadows.shadowOf(add).peekNextStartedActivity();
		assertEquals("101", sent.getStringExtra(PrepareTravelListActivity.EXTRA_CITYID));
		assertEquals(todaySeconds(), sent.getStringExtra(PrepareTravelListActivity.EXTRA_DATE));
		assertEquals("4", sent.getStringExtra(PrepareTravelListActivity.EXTRA_TYPE));
		PrepareTravelListActivity list = next(add, PrepareTravelListActivity.class);
		idle();
		assertTrue(visibleTexts(list).contains("护照"));

		// Pausing and resuming the cards screen makes it reload, so the new trip shows as a second
		// page. Position 1 then shows the trip's city.
		cards.pause().resume();
		idle();
		ViewPager pager = cards.get().findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1, false);
		idle();
		assertTrue(visibleTexts(cards.get()).contains("东京"));
	}

	/**
	 * Searching with an empty city field shows no dialog. A city that is not open brings up
	 * CityNotOpenDialog, whose apply button shows a toast and closes it. Searching that city again
	 * shows the button already marked as applied. A name the server does not know gets only the
	 * city_not_exits toast.
	 */
	@Test
	public void aCityNotOpenTakesAVoteOnceAndAnUnknownCityIsToldSo() {
		signIn(RuntimeEnvironment.getApplication());
		AddTravelPrepareActivity add = Robolectric.buildActivity(AddTravelPrepareActivity.class).setup().get();
		idle();
		add.findViewById(R.id.add_travel_prepare_search).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		EditText city = add.findViewById(R.id.add_travel_prepare_city);
		city.setText("雷克雅未克");
		add.findViewById(R.id.add_travel_prepare_search).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CityNotOpenDialog);
		dialog.findViewById(R.id.applay_open).performClick();
		idle();
		assertEquals("申请成功，开通后将通知您", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		add.findViewById(R.id.add_travel_prepare_search).performClick();
		idle();
		Button applied = ShadowDialog.getLatestDialog().findViewById(R.id.applay_open);
		assertEquals(add.getString(R.string.btn_applayed), applied.getText().toString());

		city.setText("亚特兰蒂斯");
		add.findViewById(R.id.add_travel_prepare_search).performClick();
		idle();
		assertEquals(add.getString(R.string.city_not_exits), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTravelDateOutsideTheComingYearIsRefusedAndNotSent() {
		signIn(RuntimeEnvironment.getApplication());
		AddTravelPrepareActivity add = Robolectric.buildActivity(AddTravelPrepareActivity.class).setup().get();
		idle();
		add.findViewById(R.id.title_bar_right_textview).performClick();
		// Submitting before any city is chosen is refused with city_null_tip and starts nothing.
		assertEquals(add.getString(R.string.city_null_tip), ShadowToast.getTextOfLatestToast());

		((ListView) add.findViewById(R.id.add_travel_prepare_place_lv)).performItemClick(null, 1, 1);
		// Row 1, picked just above, is sent later as cityid "102". The date confirmed unchanged is
		// kept as the text to compare against after the refused choices.
		add.findViewById(R.id.add_travel_prepare_time_layout).performClick();
		add.findViewById(R.id.datepicker_confirm).performClick();
		TextView time = add.findViewById(R.id.add_travel_prepare_time);
		String chosen = time.getText().toString();

		add.findViewById(R.id.add_travel_prepare_time_layout).performClick();
		// Turning the year back one gives a date before now, and turning it forward three gives
		// one past the one-year limit. Each is refused with its toast, and the time field keeps
		// the earlier choice.
		turn(add.findViewById(R.id.year), -1);
		add.findViewById(R.id.datepicker_confirm).performClick();
		assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add_travel_prepare_time_layout).performClick();
		turn(add.findViewById(R.id.year), 3);
		add.findViewById(R.id.datepicker_confirm).performClick();
		assertEquals("只能选择一年之内的时间", ShadowToast.getTextOfLatestToast());
		assertEquals(chosen, time.getText().toString());

		add.findViewById(R.id.add_travel_prepare_type_layout).performClick();
		add.findViewById(R.id.type_confirm).performClick();
		add.findViewById(R.id.title_bar_right_textview).performClick();
		Intent sent = Shadows.shadowOf(add).getNextStartedActivity();
		assertEquals("102", sent.getStringExtra(PrepareTravelListActivity.EXTRA_CITYID));
		// The trip still goes out with today's date, so neither refused date reached the intent.
		assertEquals(todaySeconds(), sent.getStringExtra(PrepareTravelListActivity.EXTRA_DATE));
	}

	@Test
	public void aCityTypedOverAPickedOneIsCheckedAndSent() {
		signIn(RuntimeEnvironment.getApplication());
		AddTravelPrepareActivity add = Robolectric.buildActivity(AddTravelPrepareActivity.class).setup().get();
		idle();
		((ListView) add.findViewById(R.id.add_travel_prepare_place_lv)).performItemClick(null, 0, 0);
		((EditText) add.findViewById(R.id.add_travel_prepare_city)).setText("首尔");
		// Row 0 was picked first, but the name typed over it decides the city, so cityid "102" is
		// sent rather than row 0's "101".
		add.findViewById(R.id.add_travel_prepare_time_layout).performClick();
		add.findViewById(R.id.datepicker_confirm).performClick();
		add.findViewById(R.id.add_travel_prepare_type_layout).performClick();
		add.findViewById(R.id.type_confirm).performClick();
		add.findViewById(R.id.title_bar_right_textview).performClick();
		idle();
		Intent sent = Shadows.shadowOf(add).getNextStartedActivity();
		assertEquals("102", sent.getStringExtra(PrepareTravelListActivity.EXTRA_CITYID));
	}

	/**
	 * The trip's card sits at position 1. Ticking the passport row moves the count from (0/3) to
	 * (1/3). Tapping the title closes the list, and opening the card again shows (1/3), so the
	 * tick was stored with the list.
	 */
	@Test
	public void tickedItemsAreSavedWithTheList() {
		ActivityController<PrepareCardsActivity> cards = cards(withTrip());
		card(cards.get(), 1).getView().performClick();
		PrepareTravelListActivity list = next(cards.get(), PrepareTravelListActivity.class);
		idle();
		assertTrue(visibleTexts(list).contains("(0/3)"));
		row(list, "护照").findViewById(R.id.checkbox).performClick();
		idle();
		assertTrue(visibleTexts(list).contains("(1/3)"));
		list.findViewById(R.id.title).performClick();
		idle();
		assertTrue(list.isFinishing());

		card(cards.get(), 1).getView().performClick();
		PrepareTravelListActivity again = next(cards.get(), PrepareTravelListActivity.class);
		idle();
		assertTrue(visibleTexts(again).contains("(1/3)"));
	}

	@Test
	public void anItemsDetailShowsItsTextsOnceOnEveryReturn() {
		ActivityController<PrepareCardsActivity> cards = cards(withTrip());
		card(cards.get(), 1).getView().performClick();
		PrepareTravelListActivity list = next(cards.get(), PrepareTravelListActivity.class);
		idle();
		row(list, "护照").findViewById(R.id.tv_watch).performClick();
		ActivityController<PrepareTravelListDetail> detail = started(list, PrepareTravelListDetail.class);
		idle();
		assertTrue(visibleTexts(detail.get()).contains("护照"));
		assertTrue(visibleTexts(detail.get()).contains("护照有效期需在半年以上"));
		// A full stop and restart of the detail screen must not add the item's texts again:
		// ll_prepare still has exactly two children.
		detail.pause().stop().start().resume();
		idle();
		assertEquals(2, ((ViewGroup) detail.get().findViewById(R.id.ll_prepare)).getChildCount());
	}

	/**
	 * Deleting the trip card leaves only one page. A freshly built cards screen also shows one
	 * page, so the deletion outlasts this screen instance.
	 */
	@Test
	public void deletingACardDeletesTheList() {
		ActivityController<PrepareCardsActivity> cards = cards(withTrip());
		card(cards.get(), 1).getView().findViewById(R.id.iv_delete).performClick();
		idle();
		assertEquals(1, ((ViewPager) cards.get().findViewById(R.id.viewpager)).getAdapter().getCount());

		PrepareCardsActivity reopened = Robolectric.buildActivity(PrepareCardsActivity.class).setup().get();
		idle();
		assertEquals(1, ((ViewPager) reopened.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/**
	 * The notice opens SimplePrepareListActivity for the card's city. It lists the items with no
	 * checkbox but keeps the link to each item's detail.
	 */
	@Test
	public void aCardsNoticeShowsTheCitysDefaultListWithoutTicks() {
		ActivityController<PrepareCardsActivity> cards = cards(withTrip());
		card(cards.get(), 1).getView().findViewById(R.id.tv_notice).performClick();
		SimplePrepareListActivity simple = next(cards.get(), SimplePrepareListActivity.class);
		idle();
		assertTrue(visibleTexts(simple).contains("行前须知"));
		((ExpandableListView) simple.findViewById(R.id.base_list)).expandGroup(0);
		// The group is expanded and laid out first, because row only searches children the list
		// has created.
		idle();
		View passport = row(simple, "护照");
		assertEquals(View.GONE, passport.findViewById(R.id.checkbox).getVisibility());
		assertEquals(View.VISIBLE, passport.findViewById(R.id.tv_watch).getVisibility());
	}

	/** The launcher past its guide. */
	private static HomeActivity home() {
		// Sets the "hasFirstLaucher" preference before HomeActivity is built so that it starts
		// past its guide. The tab_my click then shows the tab holding the prepare entry.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_my).performClick();
		return home;
	}

	/** The cards screen as the My tab opens it, loaded. */
	private static ActivityController<PrepareCardsActivity> cards(Store.User user) {
		HomeActivity home = home();
		home.findViewById(R.id.my_prepare).performClick();
		// The cards screen is rebuilt from the intent HomeActivity started, and idle lets its list
		// request finish before it is returned.
		ActivityController<PrepareCardsActivity> cards = started(home, PrepareCardsActivity.class);
		idle();
		return cards;
	}

	/** A signed-in user with a Tokyo list made on the backend, through the app's client. */
	private static Store.User withTrip() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		// These parameters ask the backend to save a list for Tokyo (cityid 101), for today, with
		// type 1. The callbacks do nothing, and idle runs the request to completion before the
		// user is returned.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.id + "");
		params.put("authcode", user.authcode);
		params.put("cityid", "101");
		params.put("date", todaySeconds());
		params.put("type", "1");
		ApiClient.post(ApiClient.ApiUrls.saveStepOneUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		idle();
		return user;
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue. The class check fails the test
		// if something else was started. setup runs create, start and resume, and the controller
		// is returned so that tests can pause or stop the activity later.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static Fragment card(PrepareCardsActivity cards, int position) {
		((ViewPager) cards.findViewById(R.id.viewpager)).setCurrentItem(position);
		// Moving the pager and idling lets it create the fragment for that position. The fragment
		// manager is then searched for the normal card whose position field matches. A missing
		// card fails the test.
		idle();
		for (Fragment fragment : cards.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PrepareCardNormalFragment && ((PrepareCardNormalFragment) fragment).position == position) {
				return fragment;
			}
		}
		throw new AssertionError("no card " + position);
	}

	/** The checklist row of the item with the given title. */
	private static View row(Activity activity, String title) {
		// Only rows the list has currently laid out are scanned. Children without tv_child_title,
		// such as group headers, are skipped by the null check.
		ExpandableListView list = activity.findViewById(R.id.base_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.tv_child_title);
			if (text != null && title.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Drags a picker by whole items; positive turns to later items. */
	private static void turn(View picker, int items) {
		// One item is taken as 40 dp. The drag starts at y=500 and goes one extra pixel past the
		// whole items in the drag's direction. At density 1, items 3 gives to = 500 - 120 - 1 =
		// 379, and items -1 gives to = 541.
		float step = 40 * picker.getResources().getDisplayMetrics().density;
		float from = 500;
		float to = from - items * step - Math.signum(items);
		long now = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, to, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Today's local midnight in epoch seconds, as the app sends a travel date. */
	private static String todaySeconds() {
		// Uses the default time zone's calendar, zeroes the time-of-day fields and divides the
		// milliseconds by 1000, the form the tests compare with the EXTRA_DATE string.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return String.valueOf(today.getTimeInMillis() / 1000);
	}
}
