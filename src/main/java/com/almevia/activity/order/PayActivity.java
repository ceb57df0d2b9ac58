/*
 * Shows a payable order and starts payment through a provider chosen by the user. onCreate sets up
 * the toolbar, reads the order id from the launching intent and posts it with the stored uid and
 * authcode to the pay-show endpoint. A signed, error-free response fills payOrder, and setData
 * renders it and builds the payment-method list. Tapping a method creates a PayProvider via
 * PayFactory for payOrder. The provider reports back through paySuccess, payCancel or payFail, and
 * activity results are forwarded to it. On success the order summary is handed to
 * PaySuccessActivity and this screen closes.
 */
package com.almevia.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.adapter.PayTypeAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.base.BaseResponse;
import com.almevia.domain.order.PayOrderResp;
import com.almevia.pay.PayFactory;
import com.almevia.pay.PayProvider;
import com.almevia.task.AppState;

import java.util.HashMap;

public class PayActivity extends BaseActivity implements PayProvider.PayCallback {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.pay_order_title)
    TextView productNameTv;
    @ViewInject(R.id.travel_date)
    TextView travelDate;
    @ViewInject(R.id.traveler_num)
    TextView travelNum;
    @ViewInject(R.id.contact_name)
    TextView contactName;
    @ViewInject(R.id.contact_phone)
    TextView contactPhone;
    @ViewInject(R.id.contact_mail)
    TextView contactMail;
    @ViewInject(R.id.pay_tye)
    ListView payTypeLv;
    @ViewInject(R.id.expand_txt)
    TextView expandTxt;
    @ViewInject(R.id.expand_img)
    ImageView expandImg;
    @ViewInject(R.id.contact_traveler_layout)
    LinearLayout contactLayout;
    @ViewInject(R.id.pay_price)
    TextView payPrice;
    @ViewInject(R.id.product_img)
    ImageView productImg;
    @ViewInject(R.id.traveler)
    RelativeLayout travelerRelaLayout;
    @ViewInject(R.id.traveler_layout)
    LinearLayout travelerLayout;

    /**
     * Position of the selected row in the payment-method list; starts at the first row.
     */
    int currentType = 0;

    private boolean isExpand;

    PayTypeAdapter typeAdapter;

    /**
     * Method used by the next pay() call; the default is replaced by the tapped row's type before
     * each payment starts.
     */
    PayFactory.PayType payType = PayFactory.PayType.ALIPAY;

    String orderId;

    private PayProvider pay;

    /**
     * Order loaded from the server; null until a successful response with data arrives, and pay()
     * does nothing while it is null.
     */
    PayOrderResp.Data payOrder;

    private final static String EXTRA_ORDER_ID = "extra_order_id";

    /**
     * initData touches the toolbar and title views, so they must already be injected when it runs.
     * The order id must be read from the intent before loadOrderData, which sends it as the
     * orderid parameter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        if (getIntent() != null && getIntent().hasExtra(EXTRA_ORDER_ID)) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        }
        loadOrderData();

    }

    /**
     * Shows a loading dialog when the request starts, and both the success and failure paths
     * dismiss all dialogs before anything else. A response whose signature fails
     * SignUtils.verifySign is rejected before any JSON is parsed.
     */
    private void loadOrderData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PrefsHelper.getString(this, "uid"));
        params.put("authcode", PrefsHelper.getString(this, "authcode"));
        params.put("orderid", orderId);
        ApiClient.post(ApiClient.ApiUrls.payShowUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showLoading(PayActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogHelper.dismissAll();
                if (!SignUtils.verifySign(responseInfo.result)) {
                    DialogHelper.showToast(PayActivity.this, getString(R.string.illegal_request), false);
                } else {
                    // The body is parsed twice. It is read first as BaseResponse only to check
                    // error_code, and mapped to PayOrderResp only when that code is 0. On any
                    // other code the failure is shown and payOrder keeps its old value.
                    BaseResponse baseResponse = JsonUtils.fromJson(responseInfo.result, BaseResponse.class);
                    if (baseResponse.error_code == 0) {
                        PayOrderResp response = JsonUtils.fromJson(responseInfo.result, PayOrderResp.class);
                        payOrder = response.data;
                        // A zero error_code with no data leaves the screen unfilled and shows no
                        // message.
                        if (payOrder != null) {
                            setData();
                        }
                    } else {
                        DialogHelper.showToast(PayActivity.this, getString(R.string.http_request_failure), false);
                    }
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogHelper.dismissAll();
                DialogHelper.showToast(PayActivity.this, getString(R.string.http_request_failure), false);
            }
        });
    }

    /**
     * Must run only after payOrder is set, since every field read here goes through it.
     */
    final void setData() {
        // Cached in memory and on disk, decoded as RGB_565, with the same placeholder for loading,
        // failure and an empty URL, and corners rounded by 5 pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.bg_defaut_for_small)
                .showImageOnFail(R.drawable.bg_defaut_for_small)
                .showImageOnLoading(R.drawable.bg_defaut_for_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(5)).build();
        imageLoader.getInstance().displayImage(
                payOrder.pic,
                productImg, options);
        productNameTv.setText(payOrder.title);
        // With adult_num 2 and child_num 1 this gives "出行人:2成人1儿童"; with child_num 0 the child
        // part is left out and it stays "出行人:2成人".
        String travellers = "出行人:" + payOrder.adult_num + "成人";
        if (payOrder.child_num > 0) {
            travellers = travellers + payOrder.child_num + "儿童";
        }
        travelNum.setText(travellers);
        travelDate.setText("出行日期:" + payOrder.trip_time);
        contactName.setText(payOrder.contact_name);
        contactPhone.setText(payOrder.contact_mobil);
        contactMail.setText(payOrder.contact_email);
        // Each guest inflates one row appended to travelerLayout; rows are added without clearing
        // the old ones.
        if (payOrder.guest_infos != null && payOrder.guest_infos.size() > 0) {
            for (PayOrderResp.GuestInfo info : payOrder.guest_infos) {
                initTravelerLayout(info);
            }
        }
        payPrice.setText("¥" + ActivityUtils.formatPrice(payOrder.price));
        // Without a support_payments string no adapter or click listener is set, so no payment can
        // be started from the list. The string is comma-separated, and each piece becomes one row.
        if (!TextUtils.isEmpty(payOrder.support_payments)) {
            typeAdapter = new PayTypeAdapter(this, payOrder.support_payments.split(","));
            payTypeLv.setAdapter(typeAdapter);
            payTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Row i is assumed to match the i-th comma-separated entry of
                    // support_payments, which is sent as the analytics type.
                    hashMap.put("type", payOrder.support_payments.split(",")[i]);
                    MobclickAgent.onEvent(PayActivity.this, "p_pay_type", hashMap);
                    // Either way currentType ends up equal to the tapped position before the
                    // adapter is told to highlight it.
                    if (currentType != i) {
                        currentType = i;
                    }
                    typeAdapter.setSelectedPosition(currentType);
                    // Payment starts 100 ms later on the UI thread, after the highlight is set.
                    // The type is read from the adapter's own list at the same position.
                    payTypeLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payType = typeAdapter.getPayTypes().get(i).getPayType();
                            pay();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);
    }

    /**
     * Toolbar back logs an event, opens the order detail first when AppState.loginInProgress is
     * set, and then closes this screen.
     */
    @Override
    protected void initData() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PayActivity.this , "p_pay_back");
                if (AppState.loginInProgress) {
                    MyOrderDetailActivity.launchActivity(PayActivity.this, orderId, true);

                }
                PayActivity.this.finish();
            }
        });
        title.setText(getString(R.string.pay_title));

    }

    /**
     * The order id goes under EXTRA_ORDER_ID, the key onCreate reads back.
     */
    public static void launchActivity(Context context, String orderId) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Copies the order id into payOrder.orderNum, then builds a new provider for the current
     * payType. The new provider replaces the previous one, so onActivityResult forwards only to
     * the latest.
     */
    public void pay() {
        if (payOrder != null) {
            payOrder.orderNum = orderId;
            pay = PayFactory.create(payType, this, payOrder);
            pay.setListener(this);
            pay.pay();
        }

    }

    /**
     * Toggles the contact section. isExpand starts false, so the first tap shows it and logs
     * "p_pay_more", and the next tap hides it without logging.
     */
    @OnClick(R.id.expand_img)
    public void expand(View view) {
        if (isExpand) {
            isExpand = false;
            expandTxt.setText(getString(R.string.pay_expand_txt));
            expandImg.setImageResource(R.drawable.travel_detail_arrow_bottom);
            contactLayout.setVisibility(View.GONE);
        } else {
        MobclickAgent.onEvent(this , "p_pay_more");
            isExpand = true;
            expandTxt.setText(getString(R.string.pay_collpase_txt));
            expandImg.setImageResource(R.drawable.travel_detail_arrow_top);
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A result arriving before any payment has started is dropped, since pay stays null until
     * pay() runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pay != null) {
            pay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The provider is created only while payOrder is non-null, so the summary below reads the
     * loaded order. The traveller count is the sum as text: 2 adults and 1 child pass "3".
     */
    @Override
    public void paySuccess(String message) {
        DialogHelper.dismissAll();
        if (TextUtils.isEmpty(message)) {
            DialogHelper.showToast(this, "支付成功", false);
        } else {
            DialogHelper.showToast(this, message, false);
        }
        PaySuccessActivity.launchActivity(PayActivity.this, payOrder.title, payOrder.price + "",
                orderId, payOrder.trip_time, (payOrder.adult_num + payOrder.child_num) + "");
        finish();
    }

    /**
     * Unlike success, cancel and failure only show a toast and leave the screen open for another
     * attempt.
     */
    @Override
    public void payCancel(String message) {
        if (TextUtils.isEmpty(message)) {
            DialogHelper.showToast(this, "用户取消支付", false);
        } else {
            DialogHelper.showToast(this, message, false);
        }
    }

    @Override
    public void payFail(String message) {
        if (TextUtils.isEmpty(message)) {
            DialogHelper.showToast(this, "支付失败", false);
        } else {
            DialogHelper.showToast(this, message, false);
        }
    }

    /**
     * Builds one traveller row showing the name, the id type followed by ":", and the id number.
     */
    private void initTravelerLayout(PayOrderResp.GuestInfo data) {
        LinearLayout view = (LinearLayout) View.inflate(this, R.layout.view_traveler, null);
        TextView nameTv = (TextView) view.findViewById(R.id.traveler_name);
        TextView typeTv = (TextView) view.findViewById(R.id.type);
        TextView numberTv = (TextView) view.findViewById(R.id.traveler_number);
        nameTv.setText(data.name);
        typeTv.setText(data.id_type + ":");
        // Only when id_type equals the literal 护照 is the number upper-cased, so "e12345678" is
        // shown as "E12345678".
        if ("护照".equals(data.id_type)) {
            numberTv.setText(data.id_card.toUpperCase());
        } else {
            numberTv.setText(data.id_card);
        }
        travelerLayout.addView(view);
    }

    /**
     * Mirrors the toolbar back: with AppState.loginInProgress set, the order detail is opened,
     * then default back handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && AppState.loginInProgress) {
            MyOrderDetailActivity.launchActivity(PayActivity.this, orderId, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
