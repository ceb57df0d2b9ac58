/*
 * Shows one seller's profile, identified by the seller_uid Intent extra, by POSTing that id and
 * filling the header photo, name, star rating, introduction, destination tags, service count and
 * product list from the parsed reply. The first load starts from setConentView, and each later
 * load comes from a pull-down refresh; both go through getDataFromNet. The shared isRefreshing
 * flag tells the callback whether to show the blocking loading dialog or rely on the pull
 * indicator, and it makes a second pull close at once while a request is pending. The reply is
 * kept in trackerDetail so the message button can use its uid, nickname and headphoto.
 */
package com.almevia.activity.tracker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.tracker.TravelTrackerDetail;
import com.almevia.im.utils.LoginHelper;
import com.almevia.task.TaskApp;
import com.almevia.views.CustomListView;
import com.almevia.views.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 驴友详情
 */
public class TravelTrackerDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Intent extra key for the seller id; it is read as the request parameter and forwarded
     * unchanged to the comment screen under the same key.
     */
    public static final String SELLER_UID = "seller_uid";

    @ViewInject(R.id.iv_travel_detail_head)
    ImageView iv_travle_detail_bg;

    @ViewInject(R.id.tv_travel_detail_name)
    TextView tv_name;

    @ViewInject(R.id.rb_travel_detail_star)
    RatingBar rb_star;

    @ViewInject(R.id.tv_travel_detail_desc)
    TextView tv_travel_detail_desc;

    @ViewInject(R.id.fl_country)
    FlowLayout fl_country;

    @ViewInject(R.id.prsv_travel_detail)
    PullToRefreshScrollView prsv_travel_detail;

    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;

    @ViewInject(R.id.tv_server_count)
    TextView tv_server_count;

    @ViewInject(R.id.tv_no_desc)
    TextView tv_no_desc;

    @ViewInject(R.id.tv_no_country)
    TextView tv_no_country;

    @ViewInject(R.id.clv_travel_detail_product)
    CustomListView productListView;

    /**
     * True only between a pull-down that starts a request and that request's success or failure
     * callback.
     */
    boolean isRefreshing;
    /**
     * Null until the first successful reply, so the message button does nothing before data has
     * loaded.
     */
    TravelTrackerDetail trackerDetail;
    /**
     * Replaced by the reply's product list whenever that list is non-null; the product adapter is
     * built over this reference.
     */
    public ArrayList<TravelTrackerDetail.DataEntity.ProductEntity> products;

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content view is set, which is why the window setup
        // sits ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and up, the translucent flags are cleared and the layout is extended under the
        // system bars, which are then drawn transparent so the header image shows behind the
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Make the content go edge-to-edge
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // And transparent bars
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_travel_tracker_detail);
        ViewUtils.inject(this);
        // The proxy is taken for the start (pull-down) end only, so only the pull-down indicator
        // gets these labels.
        prsv_travel_detail.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.list_pullmore));
        prsv_travel_detail.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.list_pullmoreing));
        prsv_travel_detail.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.list_pullmore_release));
        prsv_travel_detail.setOnRefreshListener(this);
        // The list exists before the first request, so products is never null even if a reply
        // carries no product list.
        products = new ArrayList<>();
        // isRefreshing is still false here, so this first load shows the loading dialog rather
        // than the pull indicator.
        getDataFromNet();
    }

    @OnClick({R.id.ll_back,
            R.id.iv_travel_detail_comment,
            R.id.iv_travel_detail_message
    })

    public void onclick(View view) {
        switch (view.getId()) {

            case R.id.ll_back: {
                finish();
                break;
            }

            case R.id.iv_travel_detail_comment: {
                startActivity(new Intent(this, TravelTrackerDetailCommentActivity.class).putExtra(SELLER_UID, getIntent().getStringExtra(SELLER_UID)));
                break;
            }

            case R.id.iv_travel_detail_message: {
                // Without the "islogin" preference the user is sent to LinkUpActivity; otherwise
                // the seller's uid, turned into a string by concatenation, is passed to
                // LoginHelper together with nickname and headphoto.
                if (PrefsHelper.getBoolean(this, "islogin")) {
                    if (trackerDetail != null) {
                        LoginHelper.login(this, this, trackerDetail.data.uid + "", trackerDetail.data.nickname, trackerDetail.data.headphoto);
                    }
                } else {
                    startActivity(new Intent(this, LinkUpActivity.class));
                }
                break;
            }
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the options menu panel from opening.
        return false;
    }

    public void getDataFromNet() {

        HashMap<String, String> params = new HashMap<>();
        params.put("seller_uid", getIntent().getStringExtra(SELLER_UID));
        ApiClient.post(ApiClient.ApiUrls.sellerDetailUrl, params, new ResponseCallback(this, "") {

            @Override
            public void onStart() {
                // A pull-triggered load already shows the list's own indicator, so the dialog is
                // skipped.
                if (!isRefreshing) {
                    DialogHelper.showLoading(TravelTrackerDetailActivity.this);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Every reply, an error_code one too, and the failure path reset the refresh state.
                // Otherwise the isRefreshing guard in onPullDownToRefresh would swallow every later pull.
                prsv_travel_detail.onRefreshComplete();
                isRefreshing = false;
                super.onSuccess(responseInfo);
            }

            @Override
            public void dealResponseInfo(String content) {
                trackerDetail = JsonUtils.fromJson(content, TravelTrackerDetail.class);
                // When product is null, the section's visibility and adapter are left as the last
                // reply set them; an empty list hides the section.
                if (trackerDetail.data.product != null) {
                    if (trackerDetail.data.product.size() > 0) {
                        ll_product.setVisibility(View.VISIBLE);
                    } else {
                        ll_product.setVisibility(View.GONE);
                    }
                    products = trackerDetail.data.product;
                    productListView.setAdapter(new CommonAdapter<TravelTrackerDetail.DataEntity.ProductEntity>(TravelTrackerDetailActivity.this, products, R.layout.activity_travel_tracker_detail_product) {
                        @Override
                        public void convert(ViewHolder vh, final TravelTrackerDetail.DataEntity.ProductEntity data) {
                            // The "/640x423" suffix is appended to whatever URL getImageUrl
                            // returns for the cover photo.
                            ImageLoader.getInstance().displayImage(ActivityUtils.getImageUrl(data.cover_photo) + "/640x423", (ImageView) vh.findView(R.id.iv_travel_detail_product), TaskApp.getInstance().createDefaultOptions());
                            vh.setText(R.id.tv_product_title, data.title);
                            // The price is shown as a yen sign, a space, then the formatted
                            // low_price.
                            vh.setText(R.id.tv_travel_product_price, "\u00a5 " + ActivityUtils.formatPrice(data.low_price));
                            vh.setText(R.id.tv_product_subtitle, data.subtitle);
                            vh.getRootView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The product id is converted to a string and passed under the
                                    // "extra.product.id" key.
                                    startActivity(new Intent(TravelTrackerDetailActivity.this, ProductDetailActivity.class).putExtra("extra.product.id", data.pid + ""));
                                }
                            });
                        }
                    });
                }
                tv_server_count.setText(trackerDetail.data.service_times + "");
                ImageLoader.getInstance().displayImage(ActivityUtils.getImageUrl(trackerDetail.data.coverphoto) + "/640x423", iv_travle_detail_bg);
                // The server star value is halved before it reaches the bar, e.g. star 7 becomes a
                // rating of 3.5.
                rb_star.setRating(trackerDetail.data.star / 2.0f);
                tv_name.setText(trackerDetail.data.nickname);
                // An empty or null introduction swaps the text view for the "no description"
                // placeholder.
                if (TextUtils.isEmpty(trackerDetail.data.introduce)) {
                    tv_no_desc.setVisibility(View.VISIBLE);
                    tv_travel_detail_desc.setVisibility(View.GONE);
                } else {
                    tv_no_desc.setVisibility(View.GONE);
                    tv_travel_detail_desc.setVisibility(View.VISIBLE);
                    tv_travel_detail_desc.setText(trackerDetail.data.introduce);
                }
                // Old tags are removed first, so a refresh rebuilds the tags instead of appending
                // duplicates.
                fl_country.removeAllViews();
                if (trackerDetail.data.des_city != null && trackerDetail.data.des_city.size() > 0) {
                    fl_country.setVisibility(View.VISIBLE);
                    tv_no_country.setVisibility(View.GONE);
                    TextView tv;
                    for (int i = 0; i < trackerDetail.data.des_city.size(); i++) {
                        // Inflating with the FlowLayout as parent but attachToRoot false lets the
                        // tag take layout params from that parent while it is added explicitly
                        // below.
                        tv = (TextView) LayoutInflater.from(TravelTrackerDetailActivity.this).inflate(R.layout.activity_travel_tracker_detail_tab, fl_country, false);
                        tv.setText(trackerDetail.data.des_city.get(i));
                        fl_country.addView(tv);
                    }
                } else {
                    fl_country.setVisibility(View.GONE);
                    tv_no_country.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                prsv_travel_detail.onRefreshComplete();
                isRefreshing = false;
                DialogHelper.showToast(TravelTrackerDetailActivity.this, getString(R.string.net_error), true);
                // Closes the loading dialog that onStart may have opened for a non-refresh load.
                DialogHelper.dismissAll();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull while a request is in flight just closes the indicator; no second request is
        // sent.
        if (isRefreshing) {
            prsv_travel_detail.onRefreshComplete();
        } else {
            // The last-updated label shows the current date and time in abbreviated form.
            String label = DateUtils.formatDateTime(TravelTrackerDetailActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            prsv_travel_detail.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
            isRefreshing = true;
            getDataFromNet();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
