/*
 * Lets the user enter a shipping address: recipient, phone, detailed address, zipcode and a region
 * picked in SelectAreaActivity. The ADDORALTER extra chooses the mode. In edit mode (1) the
 * existing address is fetched at start to fill the form and region ids; in add mode (0) the form
 * starts empty. saveAddress checks the fields, prefers a freshly picked region over the loaded
 * one, and posts the address. On success it sets result 1002 and finishes.
 */
package com.almevia.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.almevia.R;
import com.almevia.activity.user.SelectAreaActivity;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.GetAddressInfo;

import java.util.HashMap;

public class OrderAddAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_name)
    EditText et_name;

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.tv_area)
    TextView tv_area;
    /**
     * Extras returned by the area picker; null means no area has been picked while this screen is
     * open.
     */
    private Bundle bundle;
    /**
     * Mode from the ADDORALTER extra: 1 edits an existing address, 0 (the default) adds a new one.
     */
    private int type;
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String FLAG = "flag";

    /**
     * Keys read from the area picker's result extras, for names and ids at each region level.
     */
    public static final String COUNTRY_NAME = "country_name";
    public static final String COUNTRY_ID = "country_id";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_ID = "city_id";
    public static final String PROVINCE_NAME = "province_name";
    public static final String PROVINCE_ID = "province_id";


    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_add_address);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getIntent().getStringExtra(TITLE));
        save.setText("保存");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final Intent intent = getIntent();
        type = intent.getIntExtra(OrderAddressListActivity.ADDORALTER, 0);
        // editing an existing address: load its current values
        if (type == 1) {
            // The ALTER_ADDRESS extra is used as the address id here and again when saving.
            String alter_address = intent.getStringExtra(OrderAddressListActivity.ALTER_ADDRESS);
            HashMap<String, String> map = new HashMap<>();
            map.put("authcode", PrefsHelper.getString(this, "authcode"));
            map.put("uid", PrefsHelper.getString(this, "uid"));
            map.put("aid", alter_address);
            ApiClient.post(ApiClient.ApiUrls.addressInfoUrl, map, new ResponseCallback(this, "") {
                @Override
                public void dealResponseInfo(String responseInfo) {
                    GetAddressInfo addressInfo = JsonUtils.fromJson(responseInfo, GetAddressInfo.class);
                    // The loaded region ids are kept so that a save without picking a new area
                    // still sends the existing region.
                    province_id = addressInfo.data.proid;
                    city_id = addressInfo.data.cityid;
                    country_id = addressInfo.data.areaid;
                    et_name.setText(addressInfo.data.name);
                    et_phone.setText(addressInfo.data.phone);
                    et_address.setText(addressInfo.data.address);
                    et_code.setText(addressInfo.data.zipcode);
                    tv_area.setText(addressInfo.data.province + " " + addressInfo.data.city + " " + addressInfo.data.area);
                }
            });
        }

    }

    /**
     * Region ids sent on save: in edit mode they start from the server response, and once an area
     * is picked they are replaced from bundle; in add mode they come only from bundle.
     */
    String province_id, city_id, country_id;

    public void saveAddress() {
        String authcode = PrefsHelper.getString(this, "authcode");
        String uid = PrefsHelper.getString(this, "uid");
        String name = et_name.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String addstr = et_address.getText().toString().trim();
        String edCode = et_code.getText().toString().trim();
        // Checks run in order (name, phone present, phone format, address), and each failure shows
        // a dialog and returns before any request; the zipcode is not checked and is sent as
        // entered, even when empty.
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showConfirm(this, "请填写收件人");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            DialogHelper.showConfirm(this, "请填写手机号");
            return;
        }
        if (!ActivityUtils.isMobileNumber(mobile)) {
            DialogHelper.showConfirm(this, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(addstr)) {
            DialogHelper.showConfirm(this, "请填写详细地址");
            return;
        }
        // Add mode needs an area pick, while edit mode can rely on the ids loaded at start.
        if (type == 0 && bundle == null) {
            DialogHelper.showConfirm(this, "请选择所在地区");
            return;
        }
        // A picked area takes priority over the ids loaded for an edit.
        if (bundle != null) {
            province_id = bundle.getString(PROVINCE_ID);
            city_id = bundle.getString(CITY_ID);
            country_id = bundle.getString(COUNTRY_ID);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("authcode", authcode);
        params.put("uid", uid);
        params.put("phone", mobile);
        params.put("name", name);
        params.put("address", addstr);
        params.put("zipcode", edCode);
        params.put("proid", province_id);
        params.put("cityid", city_id);
        params.put("areaid", country_id);
        // Only edit mode sends an id, taken from the same extra used for the initial load.
        if (type == 1) {
            params.put("id", getIntent().getStringExtra(OrderAddressListActivity.ALTER_ADDRESS));
        }

        ApiClient.post(ApiClient.ApiUrls.addressSaveUrl, params, new ResponseCallback(this, "正在保存地址信息...") {
            @Override
            public void dealResponseInfo(String responseInfo) {
                // Result code 1002 is set before finish so the calling activity can tell a
                // completed save from a back press.
                setResult(1002);
                finish();
            }
        });
    }

    @OnClick({R.id.save,R.id.ll_select_area})
    public void clickSelect(View view) {
        switch (view.getId()) {
            case R.id.save:
                // The keyboard is hidden first so that validation dialogs are not covered by it.
                ActivityUtils.hideSoftInput(this);
                saveAddress();
                break;
            case R.id.ll_select_area:
                Intent intent = new Intent(this, SelectAreaActivity.class);
                // Request code 1 is not checked in onActivityResult, which reacts only to the
                // result code.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current area unchanged. Only
        // result 3 carries the picked area.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == 3) {
                bundle = data.getExtras();
                // Only the names are shown here; saveAddress reads the ids from the same bundle
                // later.
                tv_area.setText(bundle.getString(PROVINCE_NAME) + " " + bundle.getString(CITY_NAME) + " " + bundle.getString(COUNTRY_NAME));
            }
        }
    }

    @OnTouch(R.id.rl)
    public boolean hideSoft(View view, MotionEvent motionEvent) {
        ActivityUtils.hideSoftInput(this);
        // Returning false leaves the touch unconsumed, so the views under rl still receive it
        // after the keyboard is hidden.
        return false;
    }
}
