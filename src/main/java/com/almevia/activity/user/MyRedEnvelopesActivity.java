/*
 * Lists the user's coupons, refreshing on a pull-down and loading the next page on a pull-up.
 * setConentView injects the views, then initData builds the adapter over couponList plus the empty
 * view, initToolbar sets up the title bar, and the first page is fetched with a loading dialog.
 * currentPage is shared by both pull handlers and getFindParams. A pull-down resets it to 1, a
 * pull-up increments it before the request, and a failed or offline request rolls it back. A
 * successful page 1 replaces couponList; later pages append to it.
 */
package com.almevia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.adapter.RedEnvelopeLvAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.CoupanList;
import com.almevia.task.AppState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的红包
 */
public class MyRedEnvelopesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;

    RedEnvelopeLvAdapter adapter;
    ArrayList<CoupanList.Coupon> couponList = new ArrayList<>();
    /**
     * 领取优惠券
     */
    private static final int RECEIVE_COUPAN = 100;

    /**
     * Extra key under which onActivityResult reads a returned coupon.
     */
    public static final String RECEIVED_COUPAN = "coupan";

    private View emptyView;
    private ListView couponLv;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_my_red_envelopes);
        ViewUtils.inject(MyRedEnvelopesActivity.this);
        // initData must run before the fetch so the adapter exists when the response arrives. Only
        // this first request shows a loading dialog; pulls rely on the pull indicator instead.
        initData();
        initToolbar();
        getRedEnvelopes(true);
    }

    private void initToolbar(){
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(getString(R.string.my_coupons));
    }

    @Override
    protected void initData() {
        adapter = new RedEnvelopeLvAdapter(this,couponList);
        couponLv = pullToRefreshListView.getRefreshableView();
        emptyView = View.inflate(this,R.layout.base_layout_no_coupon,null);
        // The empty view appears whenever the adapter has no rows, so it shows the coupon_empty
        // text before the first response and after an empty page 1.
        couponLv.setEmptyView(emptyView);
        TextView noCoupon = ((TextView) emptyView.findViewById(R.id.tv_no_coupon));
        noCoupon.setText(getString(R.string.coupon_empty));
        couponLv.setAdapter(adapter);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // BOTH enables pull-down for refresh and pull-up for the next page. The lines below
        // replace only the header-side labels with the list_pullmore strings; the footer keeps the
        // library defaults.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.list_pullmore));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.list_pullmoreing));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.list_loadmore_release));
        pullToRefreshListView.setOnRefreshListener(this);
    }


    private void getRedEnvelopes(final boolean isShowProgressDialog){
        if(!AppState.networkAvailable){
            DialogHelper.showToast(MyRedEnvelopesActivity.this,getResources().getString(R.string.no_net),false);
            pullToRefreshListView.onRefreshComplete();
            // Offline, this undoes a pull-up's increment so the same page is retried next time.
            // For example, pulling from page 2 set currentPage to 3, and this returns it to 2.
            if(currentPage > 1){
                currentPage--;
            }
            return;
        }
        ApiClient.post(ApiClient.ApiUrls.couponUrl, getFindParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogHelper.dismissAll();
                pullToRefreshListView.onRefreshComplete();
                String result = responseInfo.result;
                if(!SignUtils.verifySign(result)){
                    DialogHelper.showToast(MyRedEnvelopesActivity.this,getString(R.string.illegal_request),false);
                    return;
                }
                LogUtils.logWarn("red envelopes " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only error_code "0" updates the list; any other code changes nothing and
                    // shows no message.
                    if(jsonObject.getString("error_code").equals("0")){//下载成功
                        CoupanList couponLists = JsonUtils.fromJson(result, CoupanList.class);
                        // Page 1 replaces the list; any later page is appended after the coupons
                        // already shown.
                        if(currentPage == 1) {
                            couponList.clear();
                        }
                        couponList.addAll(couponLists.data.coupon);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed body or missing data, ends in the
                    // data_error toast and leaves the list as it was.
                    DialogHelper.showToast(MyRedEnvelopesActivity.this,getString(R.string.data_error),false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogHelper.dismissAll();
                pullToRefreshListView.onRefreshComplete();
                // A failed request rolls the page back the same way as the offline branch, never
                // going below 1.
                if(currentPage > 1){
                    currentPage--;
                }
                DialogHelper.showToast(MyRedEnvelopesActivity.this,getString(R.string.http_request_failure),false);
            }

            @Override
            public void onStart() {
                super.onStart();
                if(isShowProgressDialog){
                    DialogHelper.showLoading(MyRedEnvelopesActivity.this);
                }
            }
        });
    }

    /**
     * Reads currentPage at call time, so the pull handlers must set it before calling
     * getRedEnvelopes. No page length is sent.
     */
    private HashMap<String,String> getFindParams(){
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", PrefsHelper.getString(this, "uid"));
        params.put("authcode", PrefsHelper.getString(this, "authcode"));
        params.put("device", "android");
        params.put("page", "" + currentPage);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a RECEIVE_COUPAN result with RESULT_OK and data attached, then reads the
        // coupon from the RECEIVED_COUPAN extra.
        if(requestCode == RECEIVE_COUPAN && resultCode == Activity.RESULT_OK && data != null){
            if(data.getSerializableExtra(RECEIVED_COUPAN) != null){
                CoupanList.Coupon coupan = (CoupanList.Coupon) data.getSerializableExtra(RECEIVED_COUPAN);
                if(coupan.is_used == 0 && coupan.is_timeout == 0){
                }

            }

        }
    }

    private boolean  isRefresh;
    int currentPage = 1;
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A pull-down always restarts at page 1, which makes the success handler replace the list.
        currentPage = 1;
        getRedEnvelopes(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFailure and the offline branch decrement it again if
        // the page cannot be fetched.
        currentPage++;
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        getRedEnvelopes(false);
    }
}
