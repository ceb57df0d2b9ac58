/*
 * Shows a paged, pull-to-refresh list of sellers for the category id passed in the CID extra, and
 * opens a seller's detail screen when a row is tapped. Each pull-down or pull-up sets the page and
 * the isRefreshing flag, then calls getDataFromNet, which posts the page and cid. The response is
 * merged into the shared seller list, which backs a single adapter. The pager length in the
 * response decides whether pull-up paging stays on. A failed request rolls the page back so the
 * same page is asked for again.
 */
package com.almevia.activity.tracker;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.tracker.TravelTracker;
import com.almevia.task.TaskApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 旅行管家列表
 *
 */
public class TravelTrackerListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.lv_traveler)
    PullToRefreshListView listView;

    /**
     * Created on the first successful response and bound to the seller list; later responses
     * change that list in place and only notify.
     */
    CommonAdapter<TravelTracker.DataEntity.SellerEntity> adapter;
    /**
     * True while a pull-triggered request is in flight; it blocks further pulls and suppresses the
     * loading dialog.
     */
    boolean isRefreshing;
    /**
     * Set by the first parsed response so that onResume stops refetching after data has arrived
     * once.
     */
    boolean isComplete = false;
    /**
     * One-based page number sent to the server; pull-down resets it to 1, pull-up increments it.
     */
    int page = 1;

    /**
     * Intent extra key whose value is forwarded as the "cid" request parameter.
     */
    public static String CID = "cid";
    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_traveler_list);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.btn_back);
        TextView title = (TextView) mToolbar.findViewById(R.id.title);
        title.setText("旅行管家");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-up starts disabled; it is re-enabled only once a response shows more items than are
        // loaded.
        ActivityUtils.disableLoadMore(this,listView);
        listView.setOnRefreshListener(this);
        // The list must exist before any response arrives, because dealResponseInfo clears and
        // appends to it.
        seller = new ArrayList<>();
        listView.setRefreshing();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume until one response has been parsed, so an earlier failure is
        // retried on return.
        if(!isComplete) {
            getDataFromNet();
        }
    }

    public List<TravelTracker.DataEntity.SellerEntity> seller;
    private void getDataFromNet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", ""+page);
        params.put("cid", getIntent().getStringExtra(CID));
        ApiClient.post(ApiClient.ApiUrls.sellerListUrl, params, new ResponseCallback(TravelTrackerListActivity.this, "") {
            @Override
            public void onStart() {
                if (!isRefreshing)
                    DialogHelper.showLoading(TravelTrackerListActivity.this, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isRefreshing = false;
                listView.onRefreshComplete();
                super.onSuccess(responseInfo);
            }

            @Override
            public void dealResponseInfo(String result) {
                // Page 1 replaces the contents, which makes pull-down a full reload, while later
                // pages append.
                if(1 == page) {
                    seller.clear();
                }
                isComplete = true;
                TravelTracker list = JsonUtils.fromJson(result, TravelTracker.class);
                seller.addAll(list.data.seller);
                // All items loaded: no more pull-up paging
                if(seller.size() == list.data.pager.length) {
                    ActivityUtils.disableLoadMore(TravelTrackerListActivity.this,listView);
                }
                else if(seller.size() < list.data.pager.length) {
                    ActivityUtils.enableLoadMore(TravelTrackerListActivity.this,listView);

                }

                if(null == adapter) {
                    adapter = new CommonAdapter<TravelTracker.DataEntity.SellerEntity>(TravelTrackerListActivity.this, seller, R.layout.fragment_main_traveler_item) {
                        @Override
                        public void convert(ViewHolder viewHolder, final TravelTracker.DataEntity.SellerEntity travelTracker) {
                            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TravelTrackerListActivity.this, TravelTrackerDetailActivity.class);
                                    intent.putExtra("seller_uid", "" + travelTracker.uid);
                                    startActivity(intent);
                                }
                            });
                            viewHolder.displayImage(R.id.iv_travel_list, travelTracker.headphoto, TaskApp.getInstance().createDefaultOptions());
                            viewHolder.setText(R.id.tv_area_name, travelTracker.nickname);
                            // The star value is halved for the rating bar, so 8 is shown as 4.
                            viewHolder.setRating(R.id.rb_star, travelTracker.star / 2);

                            // All three tags are hidden first so a row shows tags only for the
                            // current item's cities.
                            viewHolder.findView(R.id.tv_travel_list_tab1).setVisibility(View.INVISIBLE);
                            viewHolder.findView(R.id.tv_travel_list_tab2).setVisibility(View.INVISIBLE);
                            viewHolder.findView(R.id.tv_travel_list_tab3).setVisibility(View.INVISIBLE);

                            // Only the first three destination cities get a tag; indexes beyond 2
                            // match no case and are skipped, and a null list shows no tags.
                            for (int i = 0; travelTracker.des_city != null && i < travelTracker.des_city.size(); i++) {
                                switch (i){
                                    case 0:
                                        viewHolder.findView(R.id.tv_travel_list_tab1).setVisibility(View.VISIBLE);
                                        viewHolder.setText(R.id.tv_travel_list_tab1,travelTracker.des_city.get(i));
                                        break;
                                    case 1:
                                        viewHolder.findView(R.id.tv_travel_list_tab2).setVisibility(View.VISIBLE);
                                        viewHolder.setText(R.id.tv_travel_list_tab2, travelTracker.des_city.get(i));
                                        break;
                                    case 2:
                                        viewHolder.findView(R.id.tv_travel_list_tab3).setVisibility(View.VISIBLE);
                                        viewHolder.setText(R.id.tv_travel_list_tab3, travelTracker.des_city.get(i));
                                        break;
                                }
                            }
                        }
                    };
                    listView.setAdapter(adapter);
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Undoes the increment from onPullUpToRefresh, so a failed page 3 leaves page at 2
                // and the next pull asks for 3 again; page 1 is never lowered.
                if (page > 1)
                    page--;
                isRefreshing = false;
                listView.onRefreshComplete();
                DialogHelper.showMessage(TravelTrackerListActivity.this, getString(R.string.net_error), true);
                DialogHelper.dismissLoading();
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull during an in-flight request just ends the pull animation, so no duplicate request
        // is sent.
        if(isRefreshing) {
            listView.onRefreshComplete();
        } else {
            // The last-updated label is stamped when the pull starts, not when the response
            // arrives.
            String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新："+label);
            page = 1;
            isRefreshing = true;
            getDataFromNet();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(isRefreshing) {
            listView.onRefreshComplete();
        } else {
            page++;
            isRefreshing = true;
            getDataFromNet();
        }
    }

    @Override
    protected void initData() {

    }
}
