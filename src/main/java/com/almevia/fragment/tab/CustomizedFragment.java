/*
 * Builds a tab with an auto-cycling four-page banner, a horizontal strip of sellers and a paged
 * product list that grows on pull-up. setConentView inflates and injects the views, builds the
 * banner and its indicators, binds adapters to the shared sellers and products lists, then
 * requests page 1. loadData posts the page and page size, checks the response signature, fills
 * sellers only once and appends products, clearing them for page 1. The banner cycles through
 * run() and mHandler: each message cancels any pending run and, unless the banner is being
 * touched, advances mBannerPosition and schedules run five seconds later; run shows that page and
 * sends the next message.
 */
package com.almevia.fragment.tab;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.custom.SubmissionRequirementsActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.adapter.CustomizedTravelAdatper;
import com.almevia.adapter.TravelManagerAdapter;
import com.almevia.base.BaseFragment;
import com.almevia.domain.customized.CustomizedRes;
import com.almevia.task.AppState;
import com.almevia.views.CustomRecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定制
 */
public class CustomizedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, Runnable {

    /**
     * Sent as the "length" parameter, so each page asks for at most ten products.
     */
    private static final int PAGE_SIZE=10;
    private View view;
    @ViewInject(R.id.customized_vp)
    ViewPager vp;
    @ViewInject(R.id.customized_travel)
    private ListView referenceTravelList;
    @ViewInject(R.id.customized_travelmanager)
    CustomRecyclerView travelManager;
    private CustomizedPageAdapter mBannerAdapter;
    /**
     * The pager reports 100 pages that cycle over the real banner views, so swiping forward
     * appears to loop.
     */
    private final int FAKE_BANNER_SIZE = 100;
    /**
     * Derived as 100 / 25 = 4, which must match the four banner views and four indicator dots;
     * changing FAKE_BANNER_SIZE changes this too.
     */
    private final int DEFAULT_BANNER_SIZE = FAKE_BANNER_SIZE / 25;
    /**
     * Each view here is reused for every fake page that maps onto it.
     */
    private ArrayList<View> topBannerList = new ArrayList<>();
    private ImageView[] mIndicators;
    /**
     * Written by the pager's touch listener and read by mHandler to pause auto-cycling while a
     * finger is down.
     */
    boolean mIsUserTouched = false;
    /**
     * Fake page index in the range 0 to 99, advanced by mHandler and overwritten when the user
     * swipes.
     */
    int mBannerPosition = 0;
    /**
     * Created in initView and used by initTravelManager and preManager, so initView must run
     * first.
     */
    LinearLayoutManager linearLayoutManager = null;

    CustomizedTravelAdatper travelAdatper;
    TravelManagerAdapter managerAdapter;
    @ViewInject(R.id.pullToRefreshScrollView)
    PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * One-based page number: a pull-up increments it before loading, and a failed or offline load
     * steps it back.
     */
    int currentPage=1;
    /**
     * Both lists are handed to the adapters and changed in place, so notifyDataSetChanged is
     * enough to show new items.
     */
    ArrayList<CustomizedRes.Seller> sellers=new ArrayList<>();
    ArrayList<CustomizedRes.Product> products=new ArrayList<>();

    @Override
    protected View setConentView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_customized, null);
        ViewUtils.inject(this, view);
        // Order matters: the banner needs view to be set, and initView creates the layout manager
        // that initTravelManager uses.
        initTopBannerView();
        initView();
        initListView();
        initTravelManager();
        loadData(true);
        return view;
    }


    /**
     * isLoading is true only for the first load, where a blocking loading dialog is shown; pull-up
     * loads rely on the list footer instead.
     */
    private void loadData(final boolean isLoading) {

        if (!AppState.networkAvailable) {
            // As on a failed request: a pull-up asks for this page again and its spinner stops.
            if (currentPage > 1) {
                currentPage--;
            }
            pullToRefreshScrollView.onRefreshComplete();
            DialogHelper.showToast(activity, getResources().getString(R.string.no_net), false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", currentPage + "");
        params.put("length", PAGE_SIZE + "");

        ApiClient.post(ApiClient.ApiUrls.customMadeUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (isLoading) {
                    DialogHelper.showLoading(activity);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog and footer are closed before the signature check, so they stop even
                // when the response is rejected.
                DialogHelper.dismissAll();
                pullToRefreshScrollView.onRefreshComplete();
                String result = responseInfo.result;
                Log.i("aaa", "custo---" + result);

                // On a bad signature only a toast is shown and both lists stay as they were.
                if (!SignUtils.verifySign(result)) {
                    DialogHelper.showToast(activity, getString(R.string.illegal_request), false);
                    return;
                }


                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing error_code or malformed JSON throws and ends in the data_error
                    // toast; any code other than "0" leaves the lists unchanged with no message.
                    String code = jo.getString("error_code");
                    if (code.equals("0")){
                        CustomizedRes customizedRes= JsonUtils.fromJson(result,CustomizedRes.class);

                        // Sellers come with every page but fill the strip only while it is empty,
                        // so later pages do not repeat them.
                        if(sellers.size()==0){
                            sellers.addAll(customizedRes.data.sellers);
                            managerAdapter.notifyDataSetChanged();
                        }

                        // Page 1 replaces the product list; later pages append, e.g. page 2 adds
                        // up to ten more after the first ten.
                        if(currentPage==1){
                            products.clear();
                        }

                        products.addAll(customizedRes.data.products);
                        travelAdatper.notifyDataSetChanged();


                    }
                }catch (Exception e){
                    DialogHelper.showToast(activity, getString(R.string.data_error), false);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The pull-up already moved to the next page, so a failed page is asked for again.
                if (currentPage > 1) {
                    currentPage--;
                }
                DialogHelper.dismissAll();
                pullToRefreshScrollView.onRefreshComplete();
                DialogHelper.showToast(activity, getString(R.string.http_request_failure), false);
            }
        });
    }

    private void initListView(){
        travelAdatper=new CustomizedTravelAdatper(activity,products);
        referenceTravelList.setAdapter(travelAdatper);
        // Keeps the nested list from taking focus inside the scroll view.
        referenceTravelList.setFocusable(false);

        pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling up from the bottom is enabled; it drives paging through onPullUpToRefresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        // The (false, true) proxy targets only the bottom loading layout, which is the one pull-up
        // shows.
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.list_pullmore));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.list_pullmoreing));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.list_loadmore_release));
        pullToRefreshScrollView.setOnRefreshListener(this);
    }


    private void initView() {
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mBannerAdapter = new CustomizedPageAdapter();
        vp.setAdapter(mBannerAdapter);
        // The same adapter object also receives page changes, so a swipe updates mBannerPosition
        // and the dots.
        vp.setOnPageChangeListener(mBannerAdapter);
        vp.setCurrentItem(0);
        // Down and move pause auto-cycling and up resumes it.
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsUserTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsUserTouched = false;
                        break;

                    default:
                        break;
                }
                // Every touch event sends a message; mHandler cancels the pending run and
                // reschedules only when not touched, so cycling restarts with a fresh five-second
                // delay after the finger lifts.
                mHandler.sendEmptyMessage(0);
                // Returning false lets the pager still handle the swipe itself.
                return false;
            }
        });
    }


    private void initTravelManager(){
        travelManager.setLayoutManager(linearLayoutManager);
        managerAdapter=new TravelManagerAdapter(activity,sellers);
        travelManager.setAdapter(managerAdapter);
        travelManager.setOnItemScrollChangeListener(new CustomRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                // Remembers the seller item reported by the strip's scroll listener; preManager
                // steps back from it.
                currentSelectPosition=position;
            }
        });
        managerAdapter.setItemClickListener(new TravelManagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                MobclickAgent.onEvent(ct,"customization_steward");
                Intent intent=new Intent(activity,TravelTrackerDetailActivity.class);
                // Positions index the same sellers list the adapter shows.
                intent.putExtra("seller_uid",sellers.get(position).uid);
                startActivity(intent);
            }
        });
    }


    public class CustomizedPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public int getCount() {
            return FAKE_BANNER_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a fake page onto a real banner, e.g. page 6 gives 6 % 4 = 2, the third view.
            int newPosition = position % DEFAULT_BANNER_SIZE;


            View v = topBannerList.get(newPosition);
            // The same view instance may still be attached for another fake page, and adding a
            // view that already has a parent throws, so it is detached first.
            container.removeView(v);
            container.addView(v);
            return topBannerList.get(newPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final View view = (View) object;
            container.removeView(view);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the fake index so auto-cycling continues from the page the user swiped to.
            mBannerPosition = position;
            setIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void run() {
        // on the last fake page jump back to the last real banner without animation
        if (mBannerPosition == FAKE_BANNER_SIZE - 1) {
            // Page 99 shows the fourth banner, as does page 3 (99 % 4 = 3), so the jump without
            // animation cannot be seen and the pager stays well away from its last page.
            vp.setCurrentItem(DEFAULT_BANNER_SIZE - 1, false);
        } else {
            vp.setCurrentItem(mBannerPosition);
        }
        setIndicator(mBannerPosition);
        // Schedules the next step; mHandler decides whether to advance and run again.
        mHandler.sendEmptyMessage(0);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only one cycle runs, and it stops while the banner is touched.
            removeCallbacks(CustomizedFragment.this);
            if (!mIsUserTouched) {
                // Wraps within 0 to 99, e.g. 98 becomes 99, which run then turns back into page 3.
                mBannerPosition = (mBannerPosition + 1) % FAKE_BANNER_SIZE;
                // Five seconds between banner changes.
                postDelayed(CustomizedFragment.this, 5000);
            }
        }
    };



    int currentSelectPosition;
    @OnClick(R.id.customized_premanager)
    public void preManager(View view){
       // At the first seller there is nothing before it, so the click does nothing.
       if(currentSelectPosition>0){
           linearLayoutManager.scrollToPosition(--currentSelectPosition);
       }
    }


    @OnClick(R.id.customized_btn_mytrip)
    public void  customizedMyTrip(View view){
        // Logs an analytics event, then opens the screen for submitting trip requirements.
        MobclickAgent.onEvent(ct,"customization_customize");
        SubmissionRequirementsActivity.launchActivity(activity);
    }

    private void initTopBannerView() {
        // Four pages in the same order as the four indicator dots below.
        topBannerList.add(View.inflate(activity, R.layout.fragment_customized_page_one, null));
        topBannerList.add(View.inflate(activity, R.layout.fragment_customized_page_two, null));
        topBannerList.add(View.inflate(activity, R.layout.fragment_customized_page_three, null));
        topBannerList.add(View.inflate(activity, R.layout.fragment_customized_page_four, null));

        mIndicators = new ImageView[]{(ImageView) view.findViewById(R.id.indicator1), (ImageView) view.findViewById(R.id.indicator2),
                (ImageView) view.findViewById(R.id.indicator3), (ImageView) view.findViewById(R.id.indicator4)};
        // Starts the cycle: run shows page 0 and sends the first message.
        mHandler.post(this);
    }

    @Override
    public void onDestroy() {
        // Drops any pending run so the banner stops cycling once the fragment is gone.
        mHandler.removeCallbacks(this);
        super.onDestroy();
    }

    private void setIndicator(int index) {
        // 判断画点儿
        index = index % DEFAULT_BANNER_SIZE;
        for (ImageView indicator : mIndicators) {
            indicator.setImageResource(R.drawable.shape_circle_gray);
        }
        mIndicators[index].setImageResource(R.drawable.shape_circle_white);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        MobclickAgent.onEvent(ct,"customization_load_more");
        // Incremented before the request so it asks for the next page; onFailure and the offline
        // path step it back.
        currentPage++;
        // Stamps the loading layout with the current date and time as the last-update label.
        String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadData(false);
    }
}
