/*
 * Shows the signed-in user's orders in a pull-to-refresh list that is fetched page by page from
 * the order endpoint. getOrderData builds the request from the stored uid and authcode and the
 * current page. Its callback replaces the list for page 1 or appends to it otherwise, then
 * switches the empty view and pull-up loading on or off. Pull-down resets page to 1 and pull-up
 * increments it, while the shared isRefreshing flag stops a second pull from starting a request
 * while one is running. onResume starts the first load and repeats it on each resume until a
 * response succeeds and sets isComplete.
 */
package com.almevia.activity.order;

import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.OrderListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private ListView listView;
    @ViewInject(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    CommonAdapter myOrderAdapter;
    /**
     * Backing list shared by the adapter, the row click handler and the pay button; only the
     * response callback changes it, and it calls notifyDataSetChanged right after.
     */
    List<OrderListData.OrderListItem> datas = new ArrayList<>();
    private String[] status = {"", "下单未支付", "下单取消", "超时未支付", "已支付 "};
    @ViewInject(R.id.ll_on_order)
    LinearLayout ll_on_order;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.title)
    TextView title;

    @Override
    protected void initData() {

    }

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_my_order_list);
        ViewUtils.inject(this);
        initToolbar();
        listView = pullToRefreshListView.getRefreshableView();
        // Pull-up loading starts disabled; the first successful response turns it on only when
        // more orders remain on the server.
        ActivityUtils.disableLoadMore(this, pullToRefreshListView);
        pullToRefreshListView.setOnRefreshListener(this);

        // Each row maps status code "1" to a red, clickable pay button, "2" to cancelled, "3" to
        // timed out and "4" to paid, then fills in the product name, trip date and formatted
        // price.
        myOrderAdapter = new CommonAdapter<OrderListData.OrderListItem>(this, datas, R.layout.order_list_item) {
            @Override
            public void convert(ViewHolder holder, final OrderListData.OrderListItem item) {
                String status = item.status;
                LinearLayout layout = (LinearLayout) holder.findView(R.id.order_list_item);
                final TextView view = (TextView) holder.findView(R.id.pay_state);
                // Row views are recycled, so each branch sets the background, text, colour and
                // click listener; the other branches clear the background and listener so a row
                // that last showed an unpaid order does not keep its pay action.
                if (status.equals("1")) {
                    holder.setBackgroundResource(R.id.pay_state, R.drawable.shape_ff6b6b_bg);
                    holder.setText(R.id.pay_state, getString(R.string.pay_state_go_pay));
                    holder.setTextColor(R.id.pay_state, getResources().getColor(R.color.white));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The pay target is looked up in datas at click time, and its id is
                            // handed to PayActivity.
                            OrderListData.OrderListItem item1 = datas.get(datas.indexOf(item));
                            PayActivity.launchActivity(MyOrderListActivity.this, item1.id);
                        }
                    });
                } else if (status.equals("2")) {
                    holder.setBackgroundResource(R.id.pay_state, 0);
                    holder.setText(R.id.pay_state, getString(R.string.pay_state_cancel));
                    holder.setTextColor(R.id.pay_state, getResources().getColor(R.color.almevia_color_999999));
                    view.setOnClickListener(null);
                } else if (status.equals("3")) {
                    holder.setBackgroundResource(R.id.pay_state, 0);
                    holder.setText(R.id.pay_state, getString(R.string.pay_state_time_out));
                    holder.setTextColor(R.id.pay_state, getResources().getColor(R.color.almevia_color_999999));
                    view.setOnClickListener(null);
                } else if (status.equals("4")) {
                    holder.setBackgroundResource(R.id.pay_state, 0);
                    holder.setText(R.id.pay_state, getString(R.string.pay_state_paied));
                    holder.setTextColor(R.id.pay_state, getResources().getColor(R.color.almevia_color_71c4d3));
                    view.setOnClickListener(null);
                }
                holder.setText(R.id.product_name, item.product_name);
                // order_date is a format pattern that receives trip_time as its argument.
                holder.setText(R.id.product_date, String.format(getString(R.string.order_date), item.trip_time));
                holder.setText(R.id.product_price, "￥" + ActivityUtils.formatPrice(item.price));
            }
        };
        pullToRefreshListView.setAdapter(myOrderAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here count one row ahead of datas, so list position 1 is datas index
                // 0; hence the minus one.
                MyOrderDetailActivity.launchActivity(MyOrderListActivity.this, datas.get(position - 1).id, false);
            }
        });

    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.order_list));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isComplete becomes true after the first successful response and is never reset, so
        // coming back to the screen does not reload; after failures it stays false and each resume
        // tries again.
        if (!isComplete) {
            getOrderData();
        }
    }

    /**
     * page is the 1-based page sent to the server; isRefreshing is true while a pull-started
     * request is running; isComplete records that at least one load has succeeded.
     */
    int page = 1;
    boolean isRefreshing;
    boolean isComplete;

    protected void getOrderData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", PrefsHelper.getString(this, "uid"));
        map.put("authcode", PrefsHelper.getString(this, "authcode"));
        map.put("device", "android");
        map.put("page", "" + page);
        ApiClient.post(ApiClient.ApiUrls.ordersByUidUrl, map, new ResponseCallback(this, "") {

            @Override
            public void onStart() {
                // The blocking loading dialog appears only for loads not started by a pull, such
                // as the one from onResume, because pulls already show the list's own indicator.
                if (!isRefreshing) {
                    DialogHelper.showLoading(MyOrderListActivity.this);
                }

            }

            @Override
            public void dealResponseInfo(String responseInfo) {
                isRefreshing = false;
                pullToRefreshListView.onRefreshComplete();
                isComplete = true;
                OrderListData data = JsonUtils.fromJson(responseInfo, OrderListData.class);
                // Page 1 comes from the first load or a pull-down, so it replaces the list; later
                // pages are appended.
                if (1 == page) {
                    datas.clear();
                }
                datas.addAll(data.data.list);
                myOrderAdapter.notifyDataSetChanged();
                // The empty-state layout is shown only when no orders are loaded at all.
                if (datas.size() == 0) {
                    ll_on_order.setVisibility(View.VISIBLE);
                } else {
                    ll_on_order.setVisibility(View.GONE);
                }
                // all orders loaded: stop loading more; otherwise allow pulling up for the next page
                if (datas.size() == data.data.page.length) {
                    ActivityUtils.disableLoadMore(MyOrderListActivity.this, pullToRefreshListView);
                } else if (datas.size() < data.data.page.length) {
                    ActivityUtils.enableLoadMore(MyOrderListActivity.this, pullToRefreshListView);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed pull-up undoes its increment, so the next pull-up asks for the same
                // page again; page 1 never goes lower.
                if (page > 1) {
                    page--;
                }
                pullToRefreshListView.onRefreshComplete();
                isRefreshing = false;
                // Closes the loading dialog that onStart may have shown, because a failed load
                // gets no further callback that would close it.
                DialogHelper.dismissAll();
                DialogHelper.showToast(MyOrderListActivity.this, getResources().getString(R.string.http_failure), false);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // A pull while a request is still running only closes the indicator, so requests never
        // overlap.
        if (isRefreshing) {
            pullToRefreshListView.onRefreshComplete();
        } else {
            String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);
            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
            // Resetting to page 1 makes the callback clear the list before adding the fresh
            // results.
            page = 1;
            isRefreshing = true;
            getOrderData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        if (isRefreshing) {
            pullToRefreshListView.onRefreshComplete();
        } else {
            // The next page is requested; if it fails, onFailure moves page back.
            page += 1;
            isRefreshing = true;
            getOrderData();
        }
    }
}
