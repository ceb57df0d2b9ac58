/*
 * Collects what an order needs after the package choice and posts it as a new order. setConentView
 * reads the ExtraDataForFillOrder extra, shows the product and traveller counts, pre-fills the
 * contact phone and shows the price. The traveller, coupon and invoice address pickers are each
 * opened with startActivityForResult. onActivityResult writes their answers into the shared fields
 * selectGuests, coupon and address. submit checks the form, builds the request from those fields
 * and the extra, and on success opens PayActivity with the new order id and closes the form.
 */
package com.almevia.activity.order;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.product.AvailCouponActivity;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.AddressItem;
import com.almevia.domain.order.ExtraDataForFillOrder;
import com.almevia.domain.order.Guest;
import com.almevia.domain.order.SubmitOrderData;
import com.almevia.domain.user.CoupanList;
import com.almevia.task.AppState;
import com.almevia.task.EventKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The order form between the package choice and paying: travellers, coupon, invoice address and
 * contact. Submitting creates the order and opens its pay page.
 */
public class OrderFillActivity extends BaseActivity {

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.product_name)
	private TextView productName;
	@ViewInject(R.id.traveler_num)
	private TextView travelerNum;
	@ViewInject(R.id.tv_guests)
	private TextView tvGuests;
	@ViewInject(R.id.tv_coupon)
	private TextView tvCoupon;
	@ViewInject(R.id.tv_invoice_address)
	private TextView tvInvoiceAddress;
	@ViewInject(R.id.et_contact_name)
	private EditText etContactName;
	@ViewInject(R.id.et_contact_phone)
	private EditText etContactPhone;
	@ViewInject(R.id.et_contact_email)
	private EditText etContactEmail;
	@ViewInject(R.id.allprice)
	private TextView allprice;

	/**
	 * Request codes for the three pickers; onActivityResult tells the answers apart by result code
	 * only, not by these.
	 */
	private static final int REQUEST_GUESTS = 1;
	private static final int REQUEST_COUPON = 2;
	private static final int REQUEST_ADDRESS = 3;

	/**
	 * Set once from the intent in setConentView; the pickers, the price and submit all read it, so
	 * it must be present before any of them runs.
	 */
	private ExtraDataForFillOrder orderRequestInfo;
	/**
	 * Starts empty so the isEmpty check in submit and the extra sent to the guest picker work
	 * before any pick; a guest result replaces the whole list.
	 */
	private List<Guest> selectGuests = new ArrayList<Guest>();
	/**
	 * Null means no coupon; payPrice, selectCoupon and submit each branch on null.
	 */
	private CoupanList.Coupon coupon;
	private AddressItem address;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_order_fill);
		ViewUtils.inject(this);
		orderRequestInfo = (ExtraDataForFillOrder) getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		initToolbar();
		productName.setText(orderRequestInfo.getProductName());
		// Visa orders show only the adult count; other modes show both the adult and the child
		// count.
		if (orderRequestInfo.getOrderMode() == SelectDateAndPkgActivity.ORDERMODE_VISA) {
			travelerNum.setText("办签人:" + orderRequestInfo.getAdult_num());
		} else {
			travelerNum.setText("出行人:" + orderRequestInfo.getAdult_num() + "成人" + orderRequestInfo.getChild_num() + "儿童");
		}
		// Pre-filled from the "telephone" preference that the login screens store.
		etContactPhone.setText(PrefsHelper.getString(this, "telephone"));
		showPrice();
	}

	private void initToolbar() {
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(OrderFillActivity.this, EventKeys.P_ORDER_BACK);
				finish();
			}
		});
		title.setText("填写订单");
	}

	/** The total less the coupon, never below 0. */
	private double payPrice() {
		// Example: total 300 with a coupon cost of 50 gives 250; a coupon cost of 500 gives max(0,
		// -200), which is 0; with no coupon the total is shown unchanged.
		return Math.max(0, orderRequestInfo.getAllPrice() - (coupon == null ? 0 : coupon.cost));
	}

	private void showPrice() {
		allprice.setText(ActivityUtils.formatPrice(payPrice()));
	}

	@OnClick(R.id.ll_guests)
	public void selectGuests(View view) {
		Intent intent = new Intent(this, OrderGuestListActivity.class);
		intent.putExtra("ordermode", orderRequestInfo.getOrderMode());
		intent.putExtra("adultnum", orderRequestInfo.getAdult_num());
		intent.putExtra("childnum", orderRequestInfo.getChild_num());
		intent.putExtra("credentialtype", orderRequestInfo.getCredential_type());
		// The cast is needed because putExtra has no List overload; the current selection goes
		// along with the counts and credential type.
		intent.putExtra("selectguests", (Serializable) selectGuests);
		startActivityForResult(intent, REQUEST_GUESTS);
	}

	@OnClick(R.id.ll_coupon)
	public void selectCoupon(View view) {
		MobclickAgent.onEvent(this, EventKeys.P_ORDER_COUPON);
		Intent intent = new Intent(this, AvailCouponActivity.class);
		intent.putExtra(AvailCouponActivity.EXTRA_PID, orderRequestInfo.getPid());
		intent.putExtra(AvailCouponActivity.EXTRA_PRICE, String.valueOf(orderRequestInfo.getAllPrice()));
		intent.putExtra(AvailCouponActivity.EXTRA_TYPE, String.valueOf(orderRequestInfo.getP_type()));
		// Tells the coupon picker whether a coupon is already chosen and, if so, its id, so it can
		// start from the current choice.
		intent.putExtra(AvailCouponActivity.EXTRA_USE_COUPON, coupon != null);
		if (coupon != null) {
			intent.putExtra(AvailCouponActivity.EXTRA_COUPON_ID, String.valueOf(coupon.id));
		}
		startActivityForResult(intent, REQUEST_COUPON);
	}

	@OnClick(R.id.ll_invoice_address)
	public void selectAddress(View view) {
		MobclickAgent.onEvent(this, EventKeys.P_ORDER_INVOICE);
		Intent intent = new Intent(this, OrderAddressListActivity.class);
		if (address != null) {
			intent.putExtra("addressId", address.getId());
		}
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2000 comes back from the guest picker; the other two codes are the coupon and address
		// activities' RESULTCODE constants.
		if (resultCode == 2000) {
			selectGuests = (List<Guest>) data.getSerializableExtra("selectguests");
			// Joins names with "、": guests A, B, C give "A、B、C"; an empty list clears the text.
			String names = "";
			for (Guest guest : selectGuests) {
				names += (names.isEmpty() ? "" : "、") + guest.getName();
			}
			tvGuests.setText(names);
		} else if (resultCode == AvailCouponActivity.RESULTCODE) {
			// The picker's use flag decides: true takes the chosen coupon, false clears it to
			// null, which drops a coupon chosen earlier; showPrice then recomputes the total.
			coupon = data.getBooleanExtra(AvailCouponActivity.EXTRA_USE_COUPON, false)
					? (CoupanList.Coupon) data.getSerializableExtra(AvailCouponActivity.SELECT_COUPON) : null;
			tvCoupon.setText(coupon == null ? "" : "-￥" + coupon.cost);
			showPrice();
		} else if (resultCode == OrderAddressListActivity.RESULTCODE) {
			address = (AddressItem) data.getSerializableExtra(OrderAddressListActivity.SELECT_ADDRESS);
			tvInvoiceAddress.setText(address.getName() + " " + address.getAddress());
		}
	}

	@OnClick(R.id.btn_submit)
	public void submit(View view) {
		MobclickAgent.onEvent(this, EventKeys.P_ORDER_SUBMIT);
		String contactName = etContactName.getText().toString().trim();
		String contactPhone = etContactPhone.getText().toString().trim();
		// Checks travellers, then contact name, then mobile number; the first failing check shows
		// a toast and returns before any request.
		if (selectGuests.isEmpty()) {
			DialogHelper.showToast(this, "请选择出行人", false);
			return;
		}
		if (TextUtils.isEmpty(contactName)) {
			DialogHelper.showToast(this, "请填写联系人", false);
			return;
		}
		if (!ActivityUtils.isMobileNumber(contactPhone)) {
			DialogHelper.showToast(this, "请输入正确的手机号码", false);
			return;
		}
		// Comma-joins guest ids: ids 7 and 9 give "7,9".
		String guestIds = "";
		for (Guest guest : selectGuests) {
			guestIds += (guestIds.isEmpty() ? "" : ",") + guest.getId();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// uid and authcode come from preferences stored at login and identify the user to the
		// server.
		params.put("uid", PrefsHelper.getString(this, "uid"));
		params.put("authcode", PrefsHelper.getString(this, "authcode"));
		params.put("pid", orderRequestInfo.getPid());
		params.put("cateid", orderRequestInfo.getCateid());
		params.put("gid", orderRequestInfo.getGid());
		params.put("p_type", String.valueOf(orderRequestInfo.getP_type()));
		params.put("p_param", orderRequestInfo.getP_param());
		params.put("adult_num", String.valueOf(orderRequestInfo.getAdult_num()));
		params.put("child_num", String.valueOf(orderRequestInfo.getChild_num()));
		params.put("room_num", String.valueOf(orderRequestInfo.getRoom_num()));
		params.put("guest_ids", guestIds);
		params.put("contact_name", contactName);
		params.put("contact_mobile", contactPhone);
		// Email has no check and is sent even when empty.
		params.put("contact_email", etContactEmail.getText().toString().trim());
		// coupon_id and address_id are sent only when a choice exists.
		if (coupon != null) {
			params.put("coupon_id", String.valueOf(coupon.id));
		}
		if (address != null) {
			params.put("address_id", address.getId());
		}
		ApiClient.post(ApiClient.ApiUrls.orderSubmitUrl, params, new ResponseCallback(this, "正在提交订单...") {
			@Override
			public void dealResponseInfo(String result) {
				SubmitOrderData data = JsonUtils.fromJson(result, SubmitOrderData.class);
				// Back from the pay page now leads to this order's detail, and from there home.
				AppState.loginInProgress = true;
				// The order id comes from the parsed response; finish removes the form so it is
				// not under the pay page.
				PayActivity.launchActivity(OrderFillActivity.this, data.data.orderid);
				finish();
			}
		});
	}
}
