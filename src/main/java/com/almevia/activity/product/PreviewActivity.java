/*
 * Shows a swipeable full-screen gallery of the image addresses passed in the launching intent,
 * opening at the page given by the position extra. The pager adapter builds one zoomable photo
 * view per page and loads its image through the inherited imageLoader. It keeps each view in an
 * array indexed by page, so the same view can be removed when the pager discards that page.
 * Tapping a photo closes the screen.
 */
package com.almevia.activity.product;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.ActivityUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.views.photoView.PhotoView;
import com.almevia.views.photoView.PhotoViewAttacher;
import com.almevia.views.photoView.ViewPagerFixed;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    /**
     * Intent extra key for the zero-based page shown first; when the extra is absent, page 0
     * opens.
     */
    public static final String POSITION = "position";
    @ViewInject(R.id.viewpager)
    private ViewPagerFixed viewpager;
    /**
     * Image addresses from the intent's list extra; its size fixes both the page count and the
     * length of mImageViews.
     */
    ArrayList<String> list;
    ImageView[] mImageViews;
    PagerAdapter pagerAdapter;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_preview);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        list = intent.getStringArrayListExtra("list");
        mImageViews = new ImageView[list.size()];
        pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are keyed by the view itself, because instantiateItem returns the same
                // view it adds to the container.
                return view == o;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
                attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });

                // Each address first goes through stripIndexSuffix, and then a fixed suffix is
                // appended before loading.
                String url = ActivityUtils.stripIndexSuffix(list.get(position)) + "/640x423";
                imageLoader.displayImage(url, photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Recorded so destroyItem removes exactly the view created for this position;
                // re-creating a position overwrites its slot.
                mImageViews[position] = photoView;
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }
        };
        viewpager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the pager has pages to move to; a position of 2 opens the third
        // image.
        viewpager.setCurrentItem(intent.getIntExtra(POSITION, 0));
    }

    @Override
    protected void initData() {

    }

}
