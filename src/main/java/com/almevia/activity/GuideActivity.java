/*
 * Shows a four-page swipeable introduction and then sends the user to HomeActivity. setConentView
 * inflates the layout and builds the page list, which the inner adapter hands to the ViewPager.
 * The close control, or the button on the last page, stores hasFirstLaucher as true through
 * PrefsHelper before leaving.
 */
package com.almevia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.ui.PrefsHelper;

import com.almevia.R;
import com.almevia.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

	public static final String TAG = "GuideActivity";
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;


	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_guide);
		// Pages are built only after the layout is set, because initViews looks up the ViewPager
		// inside that layout.
		initViews();
	}
	@Override
	protected void initData() {}

	private void initViews() {
		views = new ArrayList<>();
		views.add(View.inflate(this, R.layout.guide_new_one, null));
		views.add(View.inflate(this, R.layout.guide_new_two, null));
		views.add(View.inflate(this, R.layout.guide_new_three, null));
		views.add(View.inflate(this, R.layout.guide_new_four, null));
		vpAdapter = new ViewPagerAdapter(views,this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
	}

	/**
	 * Finishing after the start keeps back navigation from returning to the guide.
	 */
	final void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	class ViewPagerAdapter extends PagerAdapter {


		private List<View> mViews;
		Context mContext;

		public ViewPagerAdapter(List<View> views,Context context) {
			mViews = views;
			mContext=context;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public int getCount() {
			// Reads the activity's list, which is the same list passed in as mViews, so both sizes
			// agree.
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mViews.get(position), 0);
			// Only the last page gets the finishing button listener; with four pages that is index
			// 3.
			if(position==mViews.size()-1){
				container.findViewById(R.id.guide_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PrefsHelper.putBoolean(mContext,"hasFirstLaucher",true);
						goHome();
					}
				});
			}
			container.findViewById(R.id.ib_guide_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefsHelper.putBoolean(mContext,"hasFirstLaucher",true);
					goHome();
				}
			});
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is its own key, since instantiateItem returns the page view itself.
			return arg0 == arg1;
		}

	}

}
