/*
 * Builds the home screen unless the first-start pref is unset; in that case it hands over to
 * GuideActivity and finishes. Tab clicks log an analytics event and go to showTab, which hides the
 * current fragment and shows or adds the one tagged with the tab's id, so each tab fragment is
 * made once. The "My" tab has no fragment: showTab only reveals myPanel. Its head and entries go
 * through openMyEntry, which sends users who are not logged in to LinkUpActivity. onResume
 * refreshes the head's name and picture from the prefs each time the screen returns.
 */
package com.almevia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PrefsHelper;

import com.almevia.R;
import com.almevia.activity.user.AboutAlmeviaActivity;
import com.almevia.activity.order.MyOrderListActivity;
import com.almevia.activity.prepare.PrepareCardsActivity;
import com.almevia.activity.user.AddAddressActivity;
import com.almevia.activity.user.MyFavoritesActivity;
import com.almevia.activity.user.MyRedEnvelopesActivity;
import com.almevia.activity.user.PassengerListActivity;
import com.almevia.activity.user.SystemNotificationActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.activity.user.setting.UserInfoActivity;
import com.almevia.activity.user.setting.UserSettingActivity;
import com.almevia.base.BaseActivity;
import com.almevia.fragment.tab.CustomizedFragment;
import com.almevia.fragment.tab.HomeFragment;
import com.almevia.fragment.tab.DestinationFragment;
import com.almevia.task.EventKeys;
import com.almevia.task.TaskApp;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher: the guide on a first start, then the four tabs. The fragment tabs are shown and
 * hidden rather than made again; the "My" tab is part of this layout.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The fragment now visible, or null while the "My" tab is showing, since that tab makes no
	 * fragment.
	 */
	private Fragment currentTab;
	/**
	 * Stays null when setConentView leaves for the guide, and onResume relies on that.
	 */
	private View myPanel;

	@Override
	protected void setConentView() {
		// Returning before setContentView leaves myPanel null, which onResume checks for.
		if (!PrefsHelper.getBoolean(this, "hasFirstLaucher")) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_home);
		myPanel = findViewById(R.id.my_panel);
		findViewById(R.id.tab_home).setOnClickListener(this);
		findViewById(R.id.tab_destination).setOnClickListener(this);
		findViewById(R.id.tab_customized).setOnClickListener(this);
		findViewById(R.id.tab_my).setOnClickListener(this);
		findViewById(R.id.my_head).setOnClickListener(this);
		// All entries share this listener, and onClick tells them apart by id.
		for (int entry : MY_ENTRIES) {
			findViewById(entry).setOnClickListener(this);
		}
		showTab(R.id.tab_home);
	}

	/** The "My" tab's entries below the head; each needs a login, as the head does. */
	private static final int[] MY_ENTRIES = {R.id.my_collect, R.id.my_order, R.id.my_prepare, R.id.my_coupon,
			R.id.my_common, R.id.my_address, R.id.my_message, R.id.my_set, R.id.my_about};

	@Override
	public void onClick(View v) {
		// Entries are checked first and return, so they open a page and never switch tabs.
		for (int entry : MY_ENTRIES) {
			if (v.getId() == entry) {
				openMyEntry(entry);
				return;
			}
		}
		switch (v.getId()) {
			case R.id.tab_home:
				MobclickAgent.onEvent(this, EventKeys.NAVIGATION_HOME);
				break;
			case R.id.tab_destination:
				MobclickAgent.onEvent(this, EventKeys.NAVIGATION_DESTINATION);
				break;
			case R.id.tab_customized:
				MobclickAgent.onEvent(this, EventKeys.NAVIGATION_CUSTOMIZED);
				break;
			case R.id.tab_my:
				MobclickAgent.onEvent(this, EventKeys.NAVIGATION_MY);
				break;
			// The head logs its own event, then returns, so it opens a page instead of switching
			// tabs.
			case R.id.my_head:
				MobclickAgent.onEvent(this, EventKeys.MY_HEAD);
				openMyEntry(R.id.my_head);
				return;
		}
		// Only the four tab ids reach this point.
		showTab(v.getId());
	}

	/** The "My" head: the user's name and head picture from the login prefs, or the login entry. */
	@Override
	protected void onResume() {
		super.onResume();
		// Null when setConentView went to the guide, so there is no layout to fill.
		if (myPanel == null) {
			return;
		}
		((TextView) findViewById(R.id.my_name)).setText(isLogin()
				? PrefsHelper.getString(this, "nikename") : getString(R.string.my_login));
		// The picture is loaded even when logged out, from whatever the "head_ico" pref holds.
		imageLoader.displayImage(PrefsHelper.getString(this, "head_ico"), (ImageView) findViewById(R.id.my_head_image),
				TaskApp.getInstance().createUserHeadOptions());
	}

	/** Shows the tab's fragment, made on its first showing and kept under the tab's id. */
	private void showTab(int tabId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding rather than removing keeps the fragment's views and state for the next time its
		// tab is shown.
		if (currentTab != null) {
			ft.hide(currentTab);
		}
		// The tab's id as text is the fragment tag, so a later showing of the same tab finds the
		// fragment made the first time.
		String tag = String.valueOf(tabId);
		currentTab = getSupportFragmentManager().findFragmentByTag(tag);
		// For tab_my, createTab returns null, so nothing is added and currentTab stays null. The
		// next showTab then has nothing to hide, because the previous fragment was already hidden.
		if (currentTab == null) {
			currentTab = createTab(tabId);
			if (currentTab != null) {
				ft.add(R.id.home_content, currentTab, tag);
			}
		} else {
			ft.show(currentTab);
		}
		ft.commit();
		// The "My" tab is just this panel, and every other tab hides it.
		myPanel.setVisibility(tabId == R.id.tab_my ? View.VISIBLE : View.GONE);
		((android.widget.RadioButton) findViewById(tabId)).setChecked(true);
	}

	/**
	 * Only the three fragment tabs have a case; any other id, tab_my included, gives null.
	 */
	private Fragment createTab(int tabId) {
		switch (tabId) {
			case R.id.tab_home:
				return new HomeFragment();
			case R.id.tab_customized:
				return new CustomizedFragment();
			case R.id.tab_destination:
				return new DestinationFragment();
		}
		return null;
	}

	private void openMyEntry(int entry) {
		// Every entry, the head included, needs a login; without one the user is sent to
		// LinkUpActivity instead.
		if (!isLogin()) {
			startActivity(new Intent(this, LinkUpActivity.class));
			return;
		}
		Intent intent = new Intent();
		switch (entry) {
			case R.id.my_head:
				intent.setClass(this, UserInfoActivity.class);
				break;
			case R.id.my_collect:
				MobclickAgent.onEvent(this, EventKeys.MY_COLLECT);
				intent.setClass(this, MyFavoritesActivity.class);
				break;
			case R.id.my_order:
				MobclickAgent.onEvent(this, EventKeys.MY_ORDER);
				intent.setClass(this, MyOrderListActivity.class);
				break;
			case R.id.my_prepare:
				intent.setClass(this, PrepareCardsActivity.class);
				break;
			case R.id.my_coupon:
				MobclickAgent.onEvent(this, EventKeys.MY_COUPON);
				intent.setClass(this, MyRedEnvelopesActivity.class);
				break;
			case R.id.my_common:
				MobclickAgent.onEvent(this, EventKeys.MY_COMMON);
				intent.setClass(this, PassengerListActivity.class);
				break;
			case R.id.my_address:
				MobclickAgent.onEvent(this, EventKeys.M_COMMON_ADDRESS);
				intent.setClass(this, AddAddressActivity.class);
				// Passes the page title under AddAddressActivity.TITLE.
				intent.putExtra(AddAddressActivity.TITLE, getString(R.string.my_address));
				break;
			case R.id.my_message:
				intent.setClass(this, SystemNotificationActivity.class);
				break;
			case R.id.my_set:
				MobclickAgent.onEvent(this, EventKeys.MY_SET);
				intent.setClass(this, UserSettingActivity.class);
				break;
			case R.id.my_about:
				MobclickAgent.onEvent(this, EventKeys.MY_ABOUT);
				intent.setClass(this, AboutAlmeviaActivity.class);
				break;
		}
		// Each id in MY_ENTRIES, and my_head, has a case above that sets the target class.
		startActivity(intent);
	}
}
