/*
 * Base for screens: onCreate hands the activity to the application's pushActivity and then calls
 * the subclass's setConentView. onDestroy calls finishActivity before the superclass runs, and
 * each resume and pause is reported to the analytics agents.
 */
package com.almevia.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import core.AppRuntime;
import app.ui.PrefsHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrovel.apptrack.AppTracker;
import com.umeng.analytics.MobclickAgent;
import com.almevia.task.TaskApp;

public abstract class BaseActivity extends AppCompatActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	protected abstract void setConentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TaskApp) getApplication()).pushActivity(this);

		setConentView();
	}

	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		((TaskApp) getApplication()).finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, before the page is reported.
		AppRuntime.getInstance().getMonitor().check();
		
		// 友盟统计
		MobclickAgent.onResume(this);
		AppTracker.onResume(this);

		// 获取用户唯一uid
		String uid = PrefsHelper.getString(this, "uid");
		// Without a stored uid the page is tracked by its class name alone; otherwise the uid is
		// attached as a parameter.
		if (TextUtils.isEmpty(uid)) {
			AppTracker.trackPage(this.getClass().getSimpleName());
		} else {
			AppTracker.trackPageWithParams(this.getClass().getSimpleName(), "ozsru=" + uid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);
		AppTracker.onPause(this);
	}
	public boolean isLogin() {
		return PrefsHelper.getBoolean(this, "islogin");
	}
}
