/*
 * Shows one product's detail page. On creation it builds a pull-to-zoom page from three separately
 * inflated layouts, reads the product id from the launching intent, and posts a detail request.
 * The response must pass signature verification before it is parsed into the productDetail field.
 * On success the root is made visible and setData fills the header, price, fees and guide card.
 * setProductInfoByType then either fills the day-by-day trip lists or swaps a type-specific
 * fragment into product_content. The later click handlers read productDetail, and the favourite
 * icon toggles between add and remove requests based on isFavorite.
 */
package com.almevia.activity.product;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.ApiClient;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.ShareHelper;

import app.api.JsonUtils;

import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renrovel.apptrack.AppTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.almevia.R;
import com.almevia.activity.order.SelectDateAndPkgActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.adapter.ProductDetailAdapter;
import com.almevia.adapter.ProductDetailTripBlumAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.product.ProductDetail;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;
import com.almevia.views.CustomListView;
import com.almevia.views.ExpandView;
import com.almevia.views.pulltozoomview.PullToZoomScrollViewEx;
import com.almevia.views.widget.CircularFrameLayout;
import com.almevia.views.widget.RevealAnimationUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 产品详情
 */
public class ProductDetailActivity extends BaseActivity {


    /**
     * Trip section container. setTrip shows it only when the response has at least one day, and
     * hideTravelList hides it for product types that use a fragment instead.
     */
    @ViewInject(R.id.ll_trip)
    private LinearLayout ll_trip;

    @ViewInject(R.id.tv_product_price)
    private TextView productPrice;

    @ViewInject(R.id.tv_price_unit)
    private TextView priceUnit;

    @ViewInject(R.id.product_name)
    TextView productName;

    @ViewInject(R.id.product_detail_cost_include)
    TextView feeInclude;

    @ViewInject(R.id.product_detail_cost_exclude)
    TextView feeExclude;

    @ViewInject(R.id.scrollview)
    private PullToZoomScrollViewEx scrollView;

    @ViewInject(R.id.lv_trip)
    private CustomListView listview;

    /**
     * Compact day list, filled only when the trip has more than three days; it lives inside
     * ll_trip_blum, which the floating button reveals.
     */
    @ViewInject(R.id.lv_trip_blum)
    private CustomListView trip_blum;

    @ViewInject(R.id.iv_head_pic)
    private ImageView head_pic;
    @ViewInject(R.id.tv_product_feature)
    private ExpandView product_feature;

    @ViewInject(R.id.iv_tracker_head)
    private ImageView tracker_head;

    @ViewInject(R.id.rb_pro_star)
    private RatingBar rb_pro_star;

    @ViewInject(R.id.tv_tracker_name)
    private TextView tracker_name;

    @ViewInject(R.id.tv_trave_detail)
    private TextView trave_detail;

    @ViewInject(R.id.ll_trip_blum)
    LinearLayout ll_trip_blum;
    /**
     * Overlay holding the compact day list. A click on the floating button makes it visible with a
     * dimmed background, and proOther or setSelection set it back to invisible and transparent.
     */
    @ViewInject(R.id.fl_pro_other)
    CircularFrameLayout fl_pro_other;
    @ViewInject(R.id.travel_manager_desc)
    TextView travel_manager_desc;

    /**
     * Opens the compact day overlay; setTrip leaves it visible only for trips longer than three
     * days.
     */
    @ViewInject(R.id.fab)
    ImageView floatbutton;
    /**
     * Null until the detail request succeeds; setData and the click handlers read its data block.
     */
    ProductDetail productDetail;

    //收藏图标
    @ViewInject(R.id.iv_head_selected)
    ImageView selected;

    @ViewInject(R.id.root)
    FrameLayout root;
    /**
     * Screen size in pixels, measured in setConentView and used for the reveal radius when the
     * floating button is clicked.
     */
    int screenWidth;
    int screenHeight;
    /**
     * When true, the booking and header action buttons are hidden, and product types with no
     * matching case still show the trip list.
     */
    private boolean isFromCustomized;

    private LinearLayout contentView;
    private ProductDetailAdapter adapter;
    private String productId;
    /**
     * One list backs both trip adapters, so the compact list and the full list show the same days.
     */
    private ArrayList<ProductDetail.DayTrip> tripList = new ArrayList<ProductDetail.DayTrip>();
    /**
     * Stays null when the response has no user; the head-image click then does nothing.
     */
    ProductDetail.User tracker;
    /**
     * Read once at creation, so onResume tags events with the login state of that moment even if
     * the user logs in later.
     */
    private String uid;
    private boolean isLogin;
    /**
     * Mirrors the favourite icon. It is set from is_favorite on load and changed only by verified
     * add or remove responses; selectedPro uses it to choose which request to send.
     */
    boolean isFavorite;
    /**
     * When this extra is present its boolean sets isFromCustomized; when it is absent the flag
     * keeps its default of false.
     */
    public static final String EXTRA_IS_FROM_CUSTOMIZED = "extra_is_from_customized";

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_product_detail);
        //注入view和事件
        ViewUtils.inject(this);
        uid = PrefsHelper.getString(this, "uid");
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize needs API level 13; older devices fall back to the deprecated getWidth
        // and getHeight, which give the same pixel size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        // initView must follow the injection above, because it uses scrollView and floatbutton. It
        // also binds fields in the layouts it inflates itself.
        initView();
        // Sent as "id" in the detail request and as "pid" in the favourite requests; a missing
        // extra leaves it null.
        productId = getIntent().getStringExtra("extra.product.id");
        // The buttons are hidden before the request starts. setData may later restyle
        // tv_detail_reserve but never makes it visible again.
        if (getIntent().hasExtra(EXTRA_IS_FROM_CUSTOMIZED)) {
            isFromCustomized = getIntent().getBooleanExtra(EXTRA_IS_FROM_CUSTOMIZED, true);
            if (isFromCustomized) {
                findViewById(R.id.tv_detail_reserve).setVisibility(View.GONE);
                findViewById(R.id.iv_head_comment).setVisibility(View.GONE);
                findViewById(R.id.iv_head_share).setVisibility(View.GONE);
                findViewById(R.id.iv_head_selected).setVisibility(View.GONE);
            }
        }
        initData();
    }

    /**
     * Inflates the header, zoom and content layouts with no parent and hands them to the
     * pull-to-zoom view, which places them.
     */
    private void initView() {
        View head = LayoutInflater.from(this).inflate(R.layout.pro_detail_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.pro_detail_zoom_view, null, false);
        contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pro_detail_content_view, null, false);
        scrollView.setHeaderView(head);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        // The earlier injection on the activity ran before these views existed, so each inflated
        // piece is injected on its own; otherwise fields declared in these layouts would stay
        // null.
        ViewUtils.inject(this, head);
        ViewUtils.inject(this, zoomView);
        ViewUtils.inject(this, contentView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // 头图按 16:9 显示
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels, (int) (9.0F * (widthPixels / 16.0F)));
        // The header height is 9/16 of the screen width: for 1080 px wide, 9 × 1080 / 16 = 607.5,
        // cast down to 607 px.
        scrollView.setHeaderLayoutParams(params);
        scrollView.getHeaderView().setKeepScreenOn(true);
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is made visible first so the reveal plays on a shown view. The
                // radius comes from the distances between ll_trip_blum's window position and the
                // screen's right and bottom edges. The centre is the button's position inside
                // ll_trip_blum's parent, so the circle grows out of the button over 1000 ms.
                fl_pro_other.setVisibility(View.VISIBLE);
                int[] values = new int[2];
                ll_trip_blum.getLocationInWindow(values);
                float radius = RevealAnimationUtil.calculateRadius(screenWidth - values[0], screenHeight - values[1]);
                int[] fabLocation = RevealAnimationUtil.getLocationInParent(floatbutton,
                        (View) ll_trip_blum.getParent());
                ObjectAnimator animator = RevealAnimationUtil.createRevealAnimator(ll_trip_blum, fabLocation[0], fabLocation[1], 0, radius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1000);
                animator.start();
                fl_pro_other.setBackgroundResource(R.color.almevia_color_b2000000);
            }
        });
    }

    /**
     * Scrolls the page so the trip row at this position lines up with the top of the scroll root,
     * then closes the overlay. For example, with scrollY 200, the row at screen y 900 and the root
     * at y 100, it scrolls to 200 + 900 − 100 = 1000. The position must index a child currently
     * laid out in listview.
     */
    public void setSelection(int position) {
        int values[] = new int[2];
        int rootValues[] = new int[2];
        listview.getChildAt(position).getLocationOnScreen(values);
        scrollView.mRootView.getLocationOnScreen(rootValues);
        scrollView.mRootView.smoothScrollTo(0, scrollView.mRootView.getScrollY() + values[1] - rootValues[1]);
        // Same reset as proOther, so choosing a day also dismisses the dimmed overlay.
        fl_pro_other.setVisibility(View.INVISIBLE);
        fl_pro_other.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void initData() {
        // Login state is re-read on every call. With no network only a toast is shown and no
        // request is sent, so root stays hidden.
        isLogin = PrefsHelper.getBoolean(this,"islogin");
        //开始请求网络
        if (!AppState.networkAvailable) {
            // 没有网络
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
        } else {
            String url = ApiClient.ApiUrls.productDetailUrl;
            ApiClient.post(url, getDetailParams(), new
                    RequestCallBack<String>() {

                @Override
                public void onStart() {
                    DialogHelper.showLoading(ProductDetailActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is dismissed before any check, so no branch leaves the spinner
                    // up.
                    DialogHelper.dismissAll();
                    final String content = responseInfo.result;
                    // An unverified body is treated as a failure: a toast is shown and the screen
                    // closes without parsing.
                    final boolean signVerify = SignUtils.verifySign(content);
                    if (!signVerify) { // 验证失败按失败处理
                        DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.illegal_request), false);
                        finish();
                        return;
                    }
                    productDetail = JsonUtils.fromJson(content,
                            ProductDetail.class);
                    // error_code 0 is the only success, and root becomes visible only here. Any
                    // other code shows the server's msg, or a generic failure text when msg is
                    // empty, and closes the screen.
                    if (productDetail.error_code == 0) {
                        root.setVisibility(View.VISIBLE);
                        setData();
                    } else {
                        if (!TextUtils.isEmpty(productDetail.data.msg)) {
                            DialogHelper.showToast(ProductDetailActivity.this, productDetail.data.msg, false);
                        } else {
                            DialogHelper.showToast(ProductDetailActivity.this, getResources().getString(R.string.http_failure), false);
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    // A network failure keeps the activity open with root hidden and makes no
                    // retry.
                    DialogHelper.showToast(ProductDetailActivity.this, getResources().getString(R.string.http_failure), false);
                    DialogHelper.dismissAll();
                }
            });
        }
    }

    /**
     * Fills the views from the parsed data and ends with setProductInfoByType, so type-specific
     * content is set up last.
     */
    final void setData() {
        // When valid_goods is 0 the booking button stays in place but is disabled, greyed and
        // relabelled as sold out.
        if (productDetail.data.valid_goods == 0) {
            TextView bt = (TextView) findViewById(R.id.tv_detail_reserve);
            bt.setEnabled(false);
            bt.setBackgroundColor(getResources().getColor(R.color.almevia_color_c4c4c4));
            bt.setText("已售罄");
        }
        productName.setText(productDetail.data.title);
        // hasCost records whether either fee text exists; fee_layout is hidden only when both are
        // empty.
        boolean hasCost = false;
        if (!TextUtils.isEmpty(productDetail.data.fee_include)) {
            feeInclude.setText(productDetail.data.fee_include.trim());
            hasCost = true;
        }
        if (!TextUtils.isEmpty(productDetail.data.fee_exclude)) {
            feeExclude.setText(productDetail.data.fee_exclude.trim());
            hasCost = true;
        }
        if (!hasCost) {
            findViewById(R.id.fee_layout).setVisibility(View.GONE);
        }
        if (productDetail.data.is_favorite == 1) {
            isFavorite = true;
            selected.setBackgroundResource(R.drawable.pro_head_selecter_red);
        }
        productPrice.setText(ActivityUtils.formatPrice(productDetail.data.low_price));
        if (productDetail.data.product_photo_list != null && productDetail.data.product_photo_list.size() > 0) {
            // Only the first photo is used for the header, with "/640x423" appended to its
            // resolved URL. The same placeholder drawable serves the loading, empty and failed
            // states.
            String imageUri = ActivityUtils.getImageUrl(productDetail.data.product_photo_list.get(0)) + "/640x423";
            imageLoader.displayImage(imageUri, head_pic, TaskApp.getInstance().createDisplayOptions(R.drawable.bg_defaut_for_large, R.drawable.bg_defaut_for_large, R.drawable.bg_defaut_for_large));
        } else {
            head_pic.setImageResource(R.drawable.bg_defaut_for_large);
        }
        product_feature.setText(productDetail.data.selection_reason);
        if (productDetail.data.user != null) {
            tracker = productDetail.data.user;
            tracker_name.setText(tracker.name);
            travel_manager_desc.setText(tracker.introduce);
            // The star value is halved for the bar: star 7 shows 3.5.
            rb_pro_star.setRating(tracker.star / 2.0f);
            imageLoader.displayImage(tracker.coverphoto, tracker_head, TaskApp.getInstance().createUserHeadOptions());

            trave_detail.setText(productDetail.data.recommend);
        }
        // The listener is attached even when the response has no user; the null check inside it
        // then blocks navigation.
        tracker_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tracker != null) {
                    startActivity(new Intent(ProductDetailActivity.this, TravelTrackerDetailActivity.class).putExtra("seller_uid", tracker.id + ""));
                }
            }
        });
        setProductInfoByType(productDetail.data.type);
    }

    /**
     * With at least one trip day it shows the trip section. Trips longer than three days also get
     * the compact list and keep the floating button; shorter ones hide the button. With no days,
     * the section and the button are hidden.
     */
    private void setTrip() {
        if (productDetail.data.trip != null && productDetail.data.trip.size() > 0) {
            ll_trip.setVisibility(View.VISIBLE);
            floatbutton.setVisibility(View.VISIBLE);
            tripList.addAll(productDetail.data.trip);
            if (productDetail.data.trip.size() > 3) {
                // This local adapter serves only the compact list and is separate from the adapter
                // field used for the main list below.
                ProductDetailTripBlumAdapter adapter = new ProductDetailTripBlumAdapter(this);
                adapter.setItems(tripList);
                trip_blum.setFocusable(false);
                trip_blum.setAdapter(adapter);
            } else {
                floatbutton.setVisibility(View.GONE);
            }
            // The main-list adapter is created on the first call and only refreshed with items on
            // later calls.
            if (adapter == null) {
                adapter = new ProductDetailAdapter(this, imageLoader, listview);
                adapter.setItems(tripList);
                listview.setFocusable(false);
            } else {
                listview.setFocusable(false);
                adapter.setItems(tripList);
            }
        } else {
            floatbutton.setVisibility(View.GONE);
            ll_trip.setVisibility(View.GONE);
        }
        // Runs in both branches. With no trip days and no earlier adapter, the list gets a null
        // adapter and shows nothing.
        listview.setAdapter(adapter);
    }


    /**
     * Type codes 141 and 145 only fill the trip lists, and their transaction is begun but never
     * committed. Each other listed code hides the trip section and replaces product_content with
     * the matching fragment built from productDetail. Unlisted codes get ProductOtherFragment and
     * keep the trip list only for customised products. commitAllowingStateLoss is used because
     * this runs from a network callback that may arrive after the state is saved, when a plain
     * commit throws IllegalStateException.
     */
    private void setProductInfoByType(int type) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        switch (type) {
            case 141:
            case 145: {
                setTrip();
                break;
            }
            case 142: {
                hideTravelList();
                transaction.replace(R.id.product_content, ProductIndependentTravelFragment
                        .newInstance(productDetail)).commitAllowingStateLoss();
                break;
            }
            case 143:
            case 148: {//酒店
                hideTravelList();
                transaction.replace(R.id.product_content, ProductHotelFragment.newInstance(productDetail)).commitAllowingStateLoss();
                break;
            }
            case 144: {//门票
                hideTravelList();
                transaction.replace(R.id.product_content, ProductTicketsFragment.newInstance(productDetail)).commitAllowingStateLoss();
                break;
            }
            case 1002: {//签证
                hideTravelList();
                transaction.replace(R.id.product_content, ProductVisaFragment.newInstance(productDetail)).commitAllowingStateLoss();
                break;
            }
            default: {
                if (isFromCustomized) {
                    setTrip();
                } else {
                    hideTravelList();
                }
                transaction.replace(R.id.product_content, ProductOtherFragment.newInstance(productDetail)).commitAllowingStateLoss();
                break;
            }
        }
    }

    /**
     * Hides the trip section and the floating button together, so the button never appears without
     * the trip section.
     */
    private void hideTravelList() {
        ll_trip.setVisibility(View.GONE);
        floatbutton.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * "id" is always sent; uid and authcode are added only while the stored login flag is true.
     */
    private HashMap<String, String> getDetailParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", productId);
        isLogin = PrefsHelper.getBoolean(this,"islogin");
        if (isLogin) {
            params.put("uid", PrefsHelper.getString(this, "uid"));
            params.put("authcode", PrefsHelper.getString(this, "authcode"));
        }
        return params;
    }

    //取消收藏
    public void disCollect() {
        // Unlike collect, this checks connectivity but not login, and sends the stored uid and
        // authcode as they are.
        if (!AppState.networkAvailable) {
            // 没有网络
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", PrefsHelper.getString(this, "uid"));
            params.put("authcode", PrefsHelper.getString(this, "authcode"));
            params.put("pid", productId);
            String url = ApiClient.ApiUrls.sellerFavoriteDelUrl;
            ApiClient.post(url, params, new
                    RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    DialogHelper.showLoading(ProductDetailActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DialogHelper.dismissAll();
                    final String content = responseInfo.result;
                    final boolean signVerify = SignUtils.verifySign(content);
                    // An unverified reply only shows a toast; favourite state and the icon stay
                    // unchanged.
                    if (!signVerify) { // 验证失败按失败处理
                        DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.illegal_request), false);
                    } else {
                        try {
                            JSONObject json = new JSONObject(content);
                            // error_code and status are read as strings and parsed; getString
                            // returns the nested data object's text, which is parsed again. A
                            // non-numeric code throws NumberFormatException, which the
                            // JSONException handler does not catch. Only code 0 with status 1
                            // clears the favourite; any other reply leaves the state as it was,
                            // with no message.
                            if (Integer.valueOf(json.getString("error_code")) == 0) {
                                JSONObject json2 = new JSONObject(json.getString("data"));
                                if (Integer.valueOf(json2.getString("status")) == 1) {
                                    isFavorite = false;
                                    selected.setBackgroundResource(R.drawable.pro_head_selecter);
                                    DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.collect_dis), false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.net_error), false);
                    DialogHelper.dismissAll();
                }
            });
        }
    }

    //添加收藏
    public void collect() {
        Intent intent = new Intent();
        // A logged-out user is sent to the login screen with no request and no state change. There
        // is no connectivity check, so offline failures arrive through onFailure.
        isLogin = PrefsHelper.getBoolean(this,"islogin");
        if (!isLogin) {
            intent.setClass(this, LinkUpActivity.class);
            startActivity(intent);
            return;
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", PrefsHelper.getString(this, "uid"));
            params.put("authcode", PrefsHelper.getString(this, "authcode"));
            params.put("pid", productId);
            String url = ApiClient.ApiUrls.sellerFavoriteAddUrl;
            ApiClient.post(url, params, new
                    RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    DialogHelper.showLoading(ProductDetailActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DialogHelper.dismissAll();
                    final String content = responseInfo.result;
                    final boolean signVerify = SignUtils.verifySign(content);
                    if (!signVerify) { // 验证失败按失败处理
                        DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.illegal_request), false);
                    } else {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Code 0 with status 1 marks the product as a favourite; status other
                            // than 1 shows the error toast. Code 509 is handled like success,
                            // updating isFavorite and the icon but showing the repeat message.
                            // Other codes change nothing and show nothing.
                            int code = Integer.valueOf(json.getString("error_code"));
                            if (code == 0) {
                                JSONObject json2 = new JSONObject(json.getString("data"));
                                if (Integer.valueOf(json2.getString("status")) == 1) {
                                    isFavorite = true;
                                    selected.setBackgroundResource(R.drawable.pro_head_selecter_red);
                                    DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.collect_ok), false);
                                } else {
                                    DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.collect_error), false);
                                }
                            } else if (509 == code) {
                                isFavorite = true;
                                selected.setBackgroundResource(R.drawable.pro_head_selecter_red);
                                DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.collect_repeat), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    DialogHelper.showToast(ProductDetailActivity.this, getString(R.string.net_error), false);
                    DialogHelper.dismissAll();
                }
            });
        }
    }


    @OnClick(R.id.pro_back)
    public void proBack(View view) {
        finish();
    }

    @OnClick(R.id.pro_other)
    public void proOther(View view) {
        // Tapping the overlay closes it with the same reset setSelection uses.
        fl_pro_other.setVisibility(View.INVISIBLE);
        fl_pro_other.setBackgroundResource(R.color.transparent);
    }

    @OnClick(R.id.iv_head_comment)
    public void commentList(View view) {
        startActivity(new Intent(this, ProCommentActivity.class).putExtra("extra.product.id", productId));
    }


    @OnClick(R.id.iv_head_pic)
    public void headPic(View view) {
        // Opens the preview only after the detail has loaded and has photos, passing the whole
        // photo list under "list".
        if (productDetail != null && productDetail.data.product_photo_list != null && productDetail.data.product_photo_list.size() > 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putStringArrayListExtra("list", productDetail.data.product_photo_list);
            startActivity(intent);
        }
    }

    //分享
    @OnClick(R.id.iv_head_share)
    public void share(View view) {
        String image = null;
        // Requires productDetail to be loaded. The first photo becomes the shared image, or null
        // when there are none; the title and selection_reason become the share text, and the link
        // is built from productId.
        if (productDetail.data.product_photo_list != null && productDetail.data.product_photo_list.size() > 0) {
            image = productDetail.data.product_photo_list.get(0);
        }
        ShareHelper.getInstance(this).shareWithImage(image, "http://p.shop.example/detail/" + productId, productDetail.data.title, productDetail.data.selection_reason);
    }

    //选择
    @OnClick(R.id.iv_head_selected)
    public void selectedPro(View view) {
        // isFavorite picks the request; the icon changes only when the matching reply confirms it.
        if (isFavorite) {
            disCollect();
        } else {
            collect();
        }
    }

    @OnClick(R.id.tv_detail_reserve)
    public void reserveClick(View view) {
        // Records the booking analytics event, then opens date and package selection with the
        // product id and title; productDetail must be loaded.
        MobclickAgent.onEvent(this, "product_book");
        Intent intent = new Intent();
        intent.setClass(this, SelectDateAndPkgActivity.class);
        intent.putExtra("extra.product.id", productId);
        intent.putExtra("product_name", productDetail.data.title);
        startActivity(intent);
    }

    @OnClick(R.id.tv_detail_talk)
    public void talk(View view) {
        ActivityUtils.callPhone(this, "4000-000-000");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO授权回调
        UMSsoHandler ssoHandler = ShareHelper.socialService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // An event is tracked on every resume, before super. It carries only the product id when
        // the cached uid is empty, and the uid as well otherwise.
        if (TextUtils.isEmpty(uid)) {
            AppTracker.trackEvent("产品详情", "id=" + productId);
        } else {
            AppTracker.trackEvent("产品详情", "ozsru=" + uid + "&id=" + productId);
        }
        super.onResume();
    }
}
