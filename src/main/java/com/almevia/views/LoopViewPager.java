/*
 * Builds an image carousel from a list of image URLs, with one indicator dot per image and an
 * optional caption line. setData creates one ImageView per URL, adds a copy of the last image at
 * the front and a copy of the first at the end, then hands the list to a PagerAdapter and opens on
 * index 1, the first real image. When a copied edge page is selected, onPageSelected jumps to the
 * matching real page without animation, so swiping seems to wrap around. The dot index and caption
 * index live in location, which onPageSelected keeps in step. A tap is turned back into an image
 * index before it reaches PictureClickListener.
 */
package com.almevia.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.task.TaskApp;

import java.util.ArrayList;

public class LoopViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {
	private Context context;
	/**
	 * Page list shared with the adapter; with images present it holds n + 2 views, so page p shows
	 * image p - 1 except at the two copied edges.
	 */
	ArrayList<ImageView> sivs = new ArrayList<ImageView>();
	private LinearLayout ll_point_group;
	private TextView tv_content;
	private int dip10;
	/**
	 * Index of the dot that is currently disabled, and also the index into contents for the
	 * caption.
	 */
	private int location;
	private ArrayList<String> contents;
	private Thread thread;
	boolean looping = true;
	ViewPager viewPager;

	public LoopViewPager(Context context) {
		super(context);
		initView(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The layout is inflated into this view itself, and this view listens to its own pager so that
	 * dots and caption follow page changes.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.custom_viewpager_loop, this, true);
		viewPager = (ViewPager) view.findViewById(R.id.vp_loop);
		viewPager.setOnPageChangeListener(this);
		ll_point_group = (LinearLayout) view.findViewById(R.id.ll_borad);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
	}

	/**
	 * Every call clears the dots and pages and rebuilds them, so the view can be filled again. A
	 * null list gives no pages, no dots and no copies.
	 */
	public void setData(final Activity activity, ArrayList<String> imageUrlList, ArrayList<String> contents,PictureClickListener pictureClickListener) {
		this.pictureClickListener = pictureClickListener;
		this.contents = contents;
		ll_point_group.removeAllViews();
		sivs.clear();
		location = 0;
		// dip10 is used as both the dot size and the gap to its left.
		dip10 = dip2px(context, 10);
		for (int i = 0; imageUrlList != null && i < imageUrlList.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(i), iv, TaskApp.getInstance().createDefaultOptions());
			sivs.add(iv);
			View point = new View(context);
			point.setBackgroundResource(R.drawable.point_state);
			LayoutParams lp = new LayoutParams(dip10, dip10);
			lp.leftMargin = dip10;
			point.setLayoutParams(lp);
			ll_point_group.addView(point);
		}
		// copy of the last image in front and of the first image at the end, so the pager can wrap around
		if (imageUrlList != null && imageUrlList.size()>=1) {
			ImageView iv1 = new ImageView(context);
			iv1.setScaleType(ImageView.ScaleType.FIT_XY);
			iv1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(imageUrlList.size()-1), iv1, TaskApp.getInstance().createDefaultOptions());
			sivs.add(0, iv1);
			ImageView iv2 = new ImageView(context);
			iv2.setScaleType(ImageView.ScaleType.FIT_XY);
			iv2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(0), iv2, TaskApp.getInstance().createDefaultOptions());
			sivs.add(iv2);
		}
		// On an empty list there is no child 0, so nothing is disabled.
		View data = ll_point_group.getChildAt(location);
		if (data != null) {
			data.setEnabled(false);
		}
		PagerAdapter pagerAdapter = new LoopPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Index 1 is needed here, because index 0 is the copy of the last image.
		viewPager.setCurrentItem(1);
		// Only one auto-scroll thread runs per view, and only when there is more than one image.
		// Later setData calls keep the existing thread.
		if (thread == null && imageUrlList!=null && imageUrlList.size() >1 ) {
			thread = new Thread(new AutoScrollTask(this, activity));
			thread.start();
		}
	}
	/**
	 * Same build as the other setData, but it leaves contents as it was and runs
	 * AutoScrollActivityTask on the thread.
	 */
	public void setData(final Activity activity, ArrayList<String> imageUrlList, PictureClickListener pictureClickListener) {
		this.pictureClickListener = pictureClickListener;
		ll_point_group.removeAllViews();
		sivs.clear();
		location = 0;
		dip10 = dip2px(context, 10);
		for (int i = 0; imageUrlList != null && i < imageUrlList.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(i), iv, TaskApp.getInstance().createDefaultOptions());
			sivs.add(iv);
			View point = new View(context);
			point.setBackgroundResource(R.drawable.point_state);
			LayoutParams lp = new LayoutParams(dip10, dip10);
			lp.leftMargin = dip10;
			point.setLayoutParams(lp);
			ll_point_group.addView(point);
		}
		// copy of the last image in front and of the first image at the end, so the pager can wrap around
		if (imageUrlList != null && imageUrlList.size()>=1) {
			ImageView iv1 = new ImageView(context);
			iv1.setScaleType(ImageView.ScaleType.FIT_XY);
			iv1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(imageUrlList.size()-1), iv1, TaskApp.getInstance().createDefaultOptions());
			sivs.add(0, iv1);
			ImageView iv2 = new ImageView(context);
			iv2.setScaleType(ImageView.ScaleType.FIT_XY);
			iv2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(imageUrlList.get(0), iv2, TaskApp.getInstance().createDefaultOptions());
			sivs.add(iv2);
		}
		View data = ll_point_group.getChildAt(location);
		if (data != null) {
			data.setEnabled(false);
		}
		//adapter
		PagerAdapter pagerAdapter = new LoopPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1);
		if (thread == null && imageUrlList!=null && imageUrlList.size() >1 ) {
			thread = new Thread(new AutoScrollActivityTask(this, activity));
			thread.start();
		}
	}

	/**
	 * Only sets looping; the thread is not started or stopped here.
	 */
	public void restartLoop() {
		looping = true;
	}

	public void stopLoop() {
		looping = false;
	}

	/**
	 * A view taken off its window is done: the auto-scroll thread is interrupted, so it lets go of
	 * the view and the activity. A later setData starts a new one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 10 dp gives 10 * 2 + 0.5 = 20.5, which becomes
	 * 20. At density 1.5 it gives 15.5, which becomes 15.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	PictureClickListener pictureClickListener;

	/**
	 * Serves the ImageViews in sivs themselves, so each view is added to the pager when its page
	 * is created and removed when the page is destroyed.
	 */
	class LoopPagerAdapter extends PagerAdapter {

		private LoopPagerAdapter() {
		}

		@Override
		public int getCount() {
			return sivs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh listener is set each time a page is created, holding that page's pager
			// index.
			ImageView imageView = sivs.get(position);
			imageView.setOnClickListener(new PageClickListener(this, position));
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Reports a tap on a page by its image index: the copied edge pages stand for the last and the
	 * first image.
	 */
	class PageClickListener implements View.OnClickListener {
		private final LoopPagerAdapter adapter;
		private final int position;

		PageClickListener(LoopPagerAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The two copied edge pages are taken off to get the number of real images.
			int count = adapter.getCount() - 2;
			if (pictureClickListener != null && count > 0) {
				// With 3 images: page 0 (copy of the last) gives (0 - 1 + 3) % 3 = 2, page 2 gives
				// 1, and page 4 (copy of the first) gives (3 + 3) % 3 = 0.
				pictureClickListener.onPictureClick((position - 1 + count) % count);
			}
		}
	}

	public interface PictureClickListener {
		public void onPictureClick(int pageIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A pager index is one ahead of its dot index, because of the leading copy.
		int pos = position - 1;
		if (sivs.size() > 1) {
			// jump from the copied edge pages to the real ones
			if (position == 0) {
				// With 3 images, sivs has 5 entries: selecting page 0 jumps to page 3, the real
				// last image, and its dot is 2. Selecting page 4 jumps to page 1, whose dot is 0.
				// The jump uses no animation, so the swap can't be seen.
				position = sivs.size() - 2;
				viewPager.setCurrentItem(position, false);
				pos =  ll_point_group.getChildCount() - 1;
			} else if (position == sivs.size() - 1) {
				position = 1;
				viewPager.setCurrentItem(position, false);
				pos = 0;
			}
			// The old dot is enabled again before the new one is disabled, so only one dot is ever
			// disabled at a time.
			ll_point_group.getChildAt(this.location).setEnabled(true);
			ll_point_group.getChildAt(pos).setEnabled(false);
			this.location = pos;
		} else {
			ll_point_group.getChildAt(this.location).setEnabled(true);
			ll_point_group.getChildAt(position).setEnabled(false);
			this.location = position;
		}
		// The caption follows location, so contents is indexed like the dots, one entry per image.
		if (contents!=null)
			tv_content.setText(contents.get(location));
	}
}
