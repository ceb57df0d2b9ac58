package com.almevia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PrefsHelper;

import com.almevia.R;
import com.almevia.activity.order.MyOrderListActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.base.BaseActivity;
import com.almevia.fragment.tab.HomeFragment;
import com.almevia.task.EventKeys;
import com.almevia.task.TaskApp;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher: the guide on a first start, then the four tabs. The fragment tabs are shown and
 * hidden rather than made again; the "My" tab is part of this layout.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private Fragment currentTab;
	private View myPanel;

	@Override
	protected void setConentView() {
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
		findViewById(R.id.my_order).setOnClickListener(this);
		findViewById(R.id.my_head).setOnClickListener(this);
		showTab(R.id.tab_home);
	}

	@Override
	public void onClick(View v) {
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
			case R.id.my_order:
				MobclickAgent.onEvent(this, EventKeys.MY_ORDER);
				startActivity(new Intent(this, isLogin() ? MyOrderListActivity.class : LinkUpActivity.class));
				return;
			case R.id.my_head:
				MobclickAgent.onEvent(this, EventKeys.MY_HEAD);
				if (!isLogin()) {
					startActivity(new Intent(this, LinkUpActivity.class));
				}
				return;
		}
		showTab(v.getId());
	}

	/** The "My" head: the user's name and head picture from the login prefs, or the login entry. */
	@Override
	protected void onResume() {
		super.onResume();
		if (myPanel == null) {
			return;
		}
		((TextView) findViewById(R.id.my_name)).setText(isLogin()
				? PrefsHelper.getString(this, "nikename") : getString(R.string.my_login));
		imageLoader.displayImage(PrefsHelper.getString(this, "head_ico"), (ImageView) findViewById(R.id.my_head_image),
				TaskApp.getInstance().createUserHeadOptions());
	}

	/** Shows the tab's fragment, made on its first showing and kept under the tab's id. */
	private void showTab(int tabId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab != null) {
			ft.hide(currentTab);
		}
		String tag = String.valueOf(tabId);
		currentTab = getSupportFragmentManager().findFragmentByTag(tag);
		if (currentTab == null) {
			currentTab = createTab(tabId);
			if (currentTab != null) {
				ft.add(R.id.home_content, currentTab, tag);
			}
		} else {
			ft.show(currentTab);
		}
		ft.commit();
		myPanel.setVisibility(tabId == R.id.tab_my ? View.VISIBLE : View.GONE);
		((android.widget.RadioButton) findViewById(tabId)).setChecked(true);
	}

	private Fragment createTab(int tabId) {
		switch (tabId) {
			case R.id.tab_home:
				return new HomeFragment();
		}
		return null;
	}
}
