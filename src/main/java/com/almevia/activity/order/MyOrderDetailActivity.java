/*
 * Displays one order: the order id comes from the EXTRA_ORDER extra, a POST to the order-by-id
 * endpoint sends it with the stored uid and authcode, and the JSON reply is parsed into
 * OrderDetailData whose detail fills the text views. Taps on the tracker, rating and pay rows open
 * other screens using fields of that detail, and are ignored until it has arrived. When
 * AppState.loginInProgress is set, leaving by the toolbar arrow or the back key first clears the
 * flag and reopens HomeActivity with CLEAR_TOP.
 */
package com.almevia.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.PrefsHelper;

import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.OrderDetailData;
import com.almevia.task.AppState;

import java.util.HashMap;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	public static final String EXTRA_ORDER = "extra_orderid";


	protected Toolbar toolbar;
	protected TextView title;
	protected TextView productName;

	private TextView orderNo;

	protected TextView orderPrice;
	protected TextView finalPrice;
	protected TextView startDate;
	protected TextView orderPayState;
	protected TextView contactPersonName;
	protected TextView contactPhone;
	protected TextView travelPersonNum;
	protected TextView travelNum;
	private TextView cateName;
	private TextView travel_num_txt;
	protected String orderId;

	protected OrderDetailData.OrderDetail orderDetail;

	protected RelativeLayout payLayout;

	@Override
	protected void setConentView() {
		// initViews must run before initData, because the response handler writes into the views
		// it looks up.
		setContentView(R.layout.activity_my_order_detail);
		initViews();
		initData();

	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		title = (TextView) findViewById(R.id.title);

		initToolbar();
		travel_num_txt = (TextView) findViewById(R.id.travel_num_txt);
		orderNo = (TextView) findViewById(R.id.order_no);



		productName = (TextView) findViewById(R.id.product_name);
		startDate = (TextView) findViewById(R.id.start_date);
		orderPayState = (TextView) findViewById(R.id.order_state);

		contactPersonName = (TextView) findViewById(R.id.contact_person);
		contactPhone = (TextView) findViewById(R.id.contact_phone);
		travelPersonNum = (TextView) findViewById(R.id.travel_num);

		orderPrice = (TextView) findViewById(R.id.order_price);
		finalPrice = (TextView) findViewById(R.id.final_price);


		// Uses the same id as travelPersonNum, so both fields refer to one view.
		travelNum = (TextView) findViewById(R.id.travel_num);
		payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
		cateName = (TextView) findViewById(R.id.cate_name);

		findViewById(R.id.user_rating_layout).setOnClickListener(this);
		findViewById(R.id.go_pay).setOnClickListener(this);
		findViewById(R.id.travel_manager_layout).setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// Without the extra orderId stays null and the request is still sent with a null id value.
		if (getIntent().hasExtra(EXTRA_ORDER)) {
			orderId = getIntent().getStringExtra(EXTRA_ORDER);

		}
		getDataFromNet();
	}

	private void getDataFromNet() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		// The user id and auth code are read from PrefsHelper storage under the keys uid and
		// authcode.
		params.put("uid", PrefsHelper.getString(this, "uid"));
		params.put("authcode", PrefsHelper.getString(this, "authcode"));
		params.put("device", "android");
		ApiClient.post(ApiClient.ApiUrls.orderByIdUrl, params, new ResponseCallback(this, "") {

			@Override
			public void dealResponseInfo(String response) {
				// orderDetail is assigned only here, once the order response arrives.
				OrderDetailData data = JsonUtils.fromJson(response, OrderDetailData.class);
				orderDetail = data.data;
				fillViews();
			}

		});
	}

	/**
	 * Must run only after orderDetail is set; it reads every shown field from it and
	 * setOrderPayState also reads its price.
	 */
	final void fillViews() {
		productName.setText(orderDetail.product_name);
		findViewById(R.id.start_date_layout).setVisibility(View.VISIBLE);
		startDate.setText(orderDetail.trip_time);

		setOrderPayState(orderDetail.status);
		contactPersonName.setText(orderDetail.contact_name);

		orderNo.setText(orderDetail.order_no);


		cateName.setText(orderDetail.cate_name);
		contactPhone.setText(orderDetail.contact_mobile);
		String travellers;

		orderPrice.setText("￥"+ ActivityUtils.formatPrice(orderDetail.price));
		//travelNum拼出数组来
		switch (orderDetail.product_type) {
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 148:
			case 150:
				travellers = "成人"+orderDetail.adult_num;
				if (orderDetail.child_num>0)
				{
					travellers += ",儿童"+orderDetail.child_num;
				}

				break;
			default:
				travellers = String.valueOf(orderDetail.adult_num);
				travel_num_txt.setText(getString(R.string.travel_num1));
				break;
		}
		travelNum.setText(travellers);



	}



	/**
	 * Maps the status code to its label: only "1" reveals the pay row and copies the price into
	 * finalPrice, only "4" reveals the rating row, and any other code leaves the state text as it
	 * was.
	 */
	protected void setOrderPayState(String state) {
		if (state.equals("1")) {
			orderPayState.setText(getString(R.string.pay_state_no_pay));
			payLayout.setVisibility(View.VISIBLE);
			finalPrice.setText("￥"+ ActivityUtils.formatPrice(orderDetail.price));
		} else if (state.equals("2")) {
			orderPayState.setText(getString(R.string.pay_state_cancel));
		} else if (state.equals("3")) {
			orderPayState.setText(getString(R.string.pay_state_time_out));
		} else if (state.equals("4")) {
			orderPayState.setText(getString(R.string.pay_state_paied));
			findViewById(R.id.user_rating_layout).setVisibility(View.VISIBLE);
		}
	}

	private void initToolbar() {
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared so the redirect to HomeActivity happens once; CLEAR_TOP
				// drops the activities above an existing home instance.
				if (AppState.loginInProgress) {
					AppState.loginInProgress = false;
					Intent intent = new Intent(MyOrderDetailActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// The screen is finished whether or not the redirect happened.
				MyOrderDetailActivity.this.finish();
			}
		});
		title.setText(getString(R.string.order_detail));
	}


	public static void launchActivity(Activity activity, String orderId, boolean clearTop) {
		Intent intent = new Intent(activity, MyOrderDetailActivity.class);
		intent.putExtra(EXTRA_ORDER, orderId);
		// With clearTop set, CLEAR_TOP removes the activities above an existing instance of this
		// screen.
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Every branch reads orderDetail, which is null until the order response has been
		// handled, so a tap before then does nothing.
		if (orderDetail == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.travel_manager_layout:
				Intent intent = new Intent(this, TravelTrackerDetailActivity.class);
				intent.putExtra("seller_uid", orderDetail.seller_uid);
				startActivity(intent);
				break;
			case R.id.user_rating_layout:
				CommentActivity.launchActivity(this, orderDetail.order_no);
				break;
			case R.id.go_pay:
				PayActivity.launchActivity(MyOrderDetailActivity.this, orderDetail.orderid);
				break;
		}
	}


	// 按返回键时，若标记已置位则先回到首页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && AppState.loginInProgress) {
			AppState.loginInProgress = false;
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The base handling still runs after the redirect, so a back press also goes through the
		// activity's normal back behaviour.
		return super.onKeyDown(keyCode, event);
	}

}
