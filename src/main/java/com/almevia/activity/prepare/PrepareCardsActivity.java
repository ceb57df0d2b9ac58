/*
 * Shows a swipeable pager of trip-preparation cards: the first page is always the add-card
 * fragment, followed by one card per city fetched from the server. setConentView injects the
 * views, sets up the toolbar, reads uid and authcode from preferences and calls initData. initData
 * resets the pager to the add card and posts a city-list request, whose response goes through
 * setData to build one PrepareCardNormalFragment per city. deleteSingleCard removes a city on the
 * server and then rebuilds the cards locally. The fragments list is shared by reference with the
 * adapter, so the code edits it in place and then notifies the adapter; the city at cityList index
 * i always sits at pager position i + 1.
 */
package com.almevia.activity.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.base.BaseFragment;
import com.almevia.domain.user.PrepareCitiesList;
import com.almevia.fragment.prepare.PrepareCardAddFragment;
import com.almevia.fragment.prepare.PrepareCardNormalFragment;
import com.almevia.task.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepareCardsActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.indicator)
    CircleIndicator indicator;
    @ViewInject(R.id.rootview)
    private LinearLayout rootview;

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;

    FragmentManager fm;
    /**
     * Index 0 holds prepareCardAddFragment and index i + 1 holds the card for cityList entry i;
     * the adapter reads this same list object rather than a copy.
     */
    List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    MyPagerAdapter adapter;

    /**
     * Kept in server order so that pager position minus one gives the city index used by
     * deleteSingleCard.
     */
    List<PrepareCitiesList.City> cityList = new ArrayList<PrepareCitiesList.City>();

    PrepareCardAddFragment prepareCardAddFragment;
    private String uid;
    private String authcode;

    /**
     * One shared listener instance is reused each time the pager or indicator is rebound.
     */
    MyOnPageChangeListener myOnPageChangeListener;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_prepare_cards);
        ViewUtils.inject(this);
        viewpager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.prepare_card_page_margin));

        myOnPageChangeListener = new MyOnPageChangeListener();

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrepareCardsActivity.this.finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add:
                        startActivity(new Intent(PrepareCardsActivity.this, AddTravelPrepareActivity.class));
                        break;
                }
                return true;
            }
        });


        // Forwards touches on the root layout to the pager, so swiping on the area around the
        // visible card still turns pages.
        rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewpager.dispatchTouchEvent(event);
            }
        });

        fm = getSupportFragmentManager();
        prepareCardAddFragment = new PrepareCardAddFragment();

        // Read once here and sent with every request this screen makes.
        uid = PrefsHelper.getString(this, "uid");
        authcode = PrefsHelper.getString(this, "authcode");
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so each time it is set triggers one refresh on the
        // next resume.
        if (AppState.pendingRefresh) {
            AppState.pendingRefresh = false;
            initData();
        }
    }

    @Override
    protected void initData() {

        // The pager drops straight back to just the add card, so stale city cards are not shown
        // while the request runs; the notify is skipped on first load because no adapter exists
        // yet.
        fragments.clear();
        fragments.add(prepareCardAddFragment);

        if (adapter != null)
            adapter.notifyDataSetChanged();

        // When offline, only a toast is shown and no request is sent.
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("authcode", authcode);

            ApiClient.post(ApiClient.ApiUrls.myCityListUrl, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    DialogHelper.showLoadingCancelable(PrepareCardsActivity.this, true);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DialogHelper.dismissAll();
                    String result = responseInfo.result;
                    LogUtils.logWarn("出行清单城市列表：：：：：：：：：" + result);
                    setData(result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    DialogHelper.dismissAll();
                    DialogHelper.showToast(PrepareCardsActivity.this, getResources().getString(R.string.http_failure), false);
                    // On failure the adapter is created if none exists yet, so the pager still
                    // shows the add card.
                    if (adapter == null) {
                        adapter = new MyPagerAdapter(fm, fragments);
                        viewpager.setAdapter(adapter);
                        indicator.setViewPager(viewpager);
                        indicator.setOnPageChangeListener(myOnPageChangeListener);
                    }
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    final void setData(String data) {
        // The response signature is checked before any parsing; if it fails, an illegal-request
        // toast is shown and the pager is left unchanged.
        if (SignUtils.verifySign(data)) {
            try {
                String errorCode = new JSONObject(data).optString("error_code");
                // optString returns an empty string when error_code is missing, which falls
                // through to the failure toast; only the exact string "0" counts as success.
                if (!TextUtils.isEmpty(errorCode) && "0".equals(errorCode)) {
                    PrepareCitiesList citiesList = JsonUtils.fromJson(data, PrepareCitiesList.class);
                    if (citiesList.data != null && citiesList.data.size() > 0) {
                        cityList.clear();
                        cityList.addAll(citiesList.data);

                        // For example, three cities give four fragments: the add card, then cards
                        // carrying positions 1, 2 and 3 in their bundles.
                        for (int i = 0; i < cityList.size(); i++) {
                            PrepareCardNormalFragment fragment = new PrepareCardNormalFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("city", cityList.get(i));
                            b.putInt("position", i + 1);
                            fragment.setArguments(b);
                            fragments.add(fragment);
                        }
                    }
                } else {
                    DialogHelper.showToast(PrepareCardsActivity.this, getResources().getString(R.string.http_failure), false);
                }

                // The adapter is rebuilt after every parsed response, including error codes, so
                // the pager always ends up showing at least the add card.
                adapter = new MyPagerAdapter(fm, fragments);
                viewpager.setAdapter(adapter);
                indicator.setViewPager(viewpager);

                // Page selections then copy the selected index into the card's position field.
                viewpager.addOnPageChangeListener(myOnPageChangeListener);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper.showToast(PrepareCardsActivity.this, getResources().getString(R.string.illegal_request), false);
        }

    }

    /**
     * position is the card's pager index, so it must be between 1 and cityList.size(); for
     * example, position 2 deletes cityList.get(1).
     */
    public void deleteSingleCard(final int position) {
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("id", cityList.get(position - 1).id + "");
            params.put("authcode", authcode);

            ApiClient.post(ApiClient.ApiUrls.deleteCityUrl, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    DialogHelper.showLoadingCancelable(PrepareCardsActivity.this, true);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DialogHelper.dismissAll();
                    String result = responseInfo.result;

                    if (SignUtils.verifySign(result)) {
                        try {
                            String errorCode = new JSONObject(result).getString("error_code");
                            // getString requires error_code to be present; if it is missing, a
                            // JSONException is thrown into the catch below and the cards stay as
                            // they were.
                            if (Integer.valueOf(errorCode) == 0) {
                                //删除了这张card
                                fragments.clear();

                                cityList.remove(position - 1);

                                fragments.add(prepareCardAddFragment);
                                for (int i = 0; i < cityList.size(); i++) {
                                    PrepareCardNormalFragment f = new PrepareCardNormalFragment();
                                    Bundle b = new Bundle();
                                    b.putSerializable("city", cityList.get(i));
                                    b.putInt("position", i + 1);
                                    f.setArguments(b);
                                    fragments.add(f);
                                }

                                // Together with getItemPosition returning POSITION_NONE, this
                                // makes the pager discard its old pages; rebinding the indicator
                                // keeps the dot count equal to the new page count.
                                adapter.notifyDataSetChanged();
                                indicator.setViewPager(viewpager);
                            } else {
                                DialogHelper.showToast(PrepareCardsActivity.this, getString(R.string.http_request_failure), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogHelper.showToast(PrepareCardsActivity.this, getString(R.string.illegal_request), false);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    DialogHelper.dismissAll();
                    DialogHelper.showToast(PrepareCardsActivity.this, getResources().getString(R.string.http_request_failure), false);
                }
            });
        }
    }

    /**
     * Holds the same list object as the activity, so in-place edits to that list followed by
     * notifyDataSetChanged are what change the pages.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns stored instances instead of creating new ones, so the fragment a page shows
            // is whatever the shared list holds at that index.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        /**
         * Reporting every page as gone makes the pager destroy and re-instantiate all pages on
         * each notify, so replaced fragment objects actually appear.
         */
        @Override
        public int getItemPosition(Object object) {
            // 这个方法用来告诉ViewPager就是数据源改变了
            return POSITION_NONE;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // Position 0 is the add card, which is not a PrepareCardNormalFragment, so it is
            // skipped; the cast relies on every later entry being a normal card.
            if (position > 0) {
                PrepareCardNormalFragment f = (PrepareCardNormalFragment) fragments.get(position);
                f.position = position;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Redraws the root layout whenever the scroll state changes; the null check covers
            // calls that arrive before view injection.
            if (rootview != null) rootview.invalidate();
        }

    }
}
