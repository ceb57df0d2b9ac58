/*
 * Base for fragments: onAttach keeps the host activity in both activity and ct, onCreateView
 * delegates inflation to the subclass's setConentView, and onPause passes the activity to
 * ActivityUtils before the superclass runs.
 */
package com.almevia.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ActivityUtils;
import app.ui.PrefsHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected abstract View setConentView(LayoutInflater inflater);

	public Activity activity;
	public Context ct;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		ct = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container and saved state are not passed on, so the subclass inflates without a
		// parent.
		return setConentView(inflater);
	}
	@Override
	public void onPause() {
		ActivityUtils.onPause(activity);
		super.onPause();
	}

	public boolean isLogin() {
		// ct is null until onAttach, so this only works while attached.
		return PrefsHelper.getBoolean(ct, "islogin");
	}

}
