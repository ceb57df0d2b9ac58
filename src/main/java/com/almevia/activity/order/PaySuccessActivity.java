/*
 * Confirms a finished payment using only values passed in the launching intent, and offers routes
 * to the order detail or to home. setConentView inflates and injects the views, runs initData,
 * then initToolbar, which fills the text views from the extras before wiring the toolbar. Toolbar
 * back, the hardware back key and the view-my-order button each open MyOrderDetailActivity for the
 * order number passed in.
 */
package com.almevia.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.start_date)
    TextView startDate;

    @ViewInject(R.id.order_price)
    TextView orderPrice;

    @ViewInject(R.id.order_no)
    TextView orderNo;

    @ViewInject(R.id.product_name)
    TextView productNameTv;

    /**
     * These hold the extras copied in initViews; they are not read again after being shown.
     */
    private String productName;

    private String productPrice;

    private String orderNum;

    private String tripTime;

    /**
     * Keys shared by launchActivity, which writes the extras, and the readers below, so each pair
     * must stay identical.
     */
    private static final String EXTRA_PRODUCT_NAME = "extra_product_name";
    private static final String EXTRA_PRODUCT_PRICE = "extra_product_price";
    private static final String EXTRA_ORDER_NUM = "extra_order_num";
    private static final String EXTRA_TRIP_TIME = "extra_trip_time";
    private static final String EXTRA_TRIP_NUM = "extra_trip_num";
    /**
     * Views must be injected before initToolbar runs, since it writes to the toolbar and text
     * views at once.
     */
    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_pay_success);
        ViewUtils.inject(this);
        initData();
        initToolbar();
    }

    private void initToolbar() {
        initViews();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderDetailActivity.launchActivity(PaySuccessActivity.this, getIntent().getStringExtra(EXTRA_ORDER_NUM), true);
                PaySuccessActivity.this.finish();
            }
        });
        title.setText(getString(R.string.pay_success_title));

    }

    private void initViews() {
        productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
        productPrice = getIntent().getStringExtra(EXTRA_PRODUCT_PRICE);
        orderNum = getIntent().getStringExtra(EXTRA_ORDER_NUM);
        tripTime = getIntent().getStringExtra(EXTRA_TRIP_TIME);
        productNameTv.setText(productName);
        startDate.setText(tripTime);
        // The price string is inserted into the price_txt format string rather than being
        // formatted as a number here.
        orderPrice.setText(String.format(getString(R.string.price_txt) , productPrice));
        orderNo.setText(orderNum);
    }

    @OnClick(R.id.view_my_order)
    public void viewOrders(View view) {
        MyOrderDetailActivity.launchActivity(PaySuccessActivity.this, getIntent().getStringExtra(EXTRA_ORDER_NUM), true);
        finish();
    }

    /**
     * CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above it;
     * this screen is not finished explicitly.
     */
    @OnClick(R.id.back_home)
    public void backHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * productPrice is the price string shown as the order price.
     */
    public static void launchActivity(Activity activity, String productName, String productPrice, String orderNum, String tripTime, String tripNum) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra(EXTRA_PRODUCT_NAME, productName);
        intent.putExtra(EXTRA_PRODUCT_PRICE, productPrice);
        intent.putExtra(EXTRA_ORDER_NUM, orderNum);
        intent.putExtra(EXTRA_TRIP_TIME, tripTime);
        intent.putExtra(EXTRA_TRIP_NUM, tripNum);
        activity.startActivity(intent);
    }

    /**
     * The order detail is opened before default back handling, which then closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyOrderDetailActivity.launchActivity(PaySuccessActivity.this, getIntent().getStringExtra(EXTRA_ORDER_NUM), true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
