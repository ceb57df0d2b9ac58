/*
 * Lets the user create a shipping address, or edit one when the FLAG extra is 2. In edit mode the
 * stored address is fetched by its id, which fills the fields and the three region ids. Picking a
 * region in SelectAreaActivity returns a bundle with region ids and names. Saving checks the
 * inputs, uses the bundle's ids over the loaded ones, logs province and city for analytics, and
 * posts everything to the save URL. The screen closes once the server reports success.
 */
package com.almevia.activity.user;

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
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.GetAddressInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加、编辑地址
 */
public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.tv_area)
    TextView tv_area;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_code)
    EditText et_code;

    /**
     * Intent and result-bundle keys: TITLE, ID and FLAG come from the caller, while the region
     * keys are read from the area picker's result extras.
     */
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String FLAG = "flag";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";
    public static final String COUNTRY_ID = "country_id";
    public static final String PROVINCE_NAME = "province_name";
    public static final String CITY_NAME = "city_name";
    public static final String COUNTRY_NAME = "country_name";
    /**
     * Region picked in this session; null until the picker returns with result code 3.
     */
    private Bundle bundle;
    /**
     * Region ids sent on save; filled from the loaded address in edit mode or from the bundle once
     * a region is picked.
     */
    String province_id;
    String city_id;
    String country_id;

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
            public void onClick(View v) {
                MobclickAgent.onEvent(AddAddressActivity.this,"address_back");
                finish();
            }
        });
        // Editing an existing address: load its data
        if (2 == getIntent().getIntExtra(FLAG,0)) {
            HashMap<String,String> params = new HashMap<>();
            params.put("authcode",PrefsHelper.getString(this, "authcode"));
            params.put("uid",PrefsHelper.getString(this, "uid"));
            params.put("aid", getIntent().getStringExtra(ID));
            ApiClient.post(ApiClient.ApiUrls.addressInfoUrl, params, new ResponseCallback(AddAddressActivity.this,"") {
                @Override
                public void dealResponseInfo(String result) {
                    GetAddressInfo addressInfo = JsonUtils.fromJson(result, GetAddressInfo.class);
                    province_id = addressInfo.data.proid;
                    city_id = addressInfo.data.cityid;
                    country_id = addressInfo.data.areaid;
                    et_name.setText(addressInfo.data.name);
                    et_phone.setText(addressInfo.data.phone);
                    et_address.setText(addressInfo.data.address);
                    et_code.setText(addressInfo.data.zipcode);
                    tv_area.setText(addressInfo.data.province+" "+addressInfo.data.city+" "+addressInfo.data.area);
                }

            });
        }
    }

    public void saveAddress() {
        String authcode = PrefsHelper.getString(this, "authcode");
        String uid = PrefsHelper.getString(this, "uid");
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String zipcode = et_code.getText().toString().trim();
        // Checks run in order and the first failure shows a message and aborts, so only one
        // problem is reported per tap.
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showMessage(this, "请填写收件人");
            return;
        }
        else if (TextUtils.isEmpty(phone)) {
            DialogHelper.showMessage(this, "请填写手机号");
            return;
        }
        else if (!ActivityUtils.isMobileNumber(phone)) {
            DialogHelper.showMessage(this, "请输入正确的手机号码");
            return;
        }
        else if (TextUtils.isEmpty(address)) {
            DialogHelper.showMessage(this, "请填写详细地址");
            return;
        }
        else {
            // In edit mode a region choice is optional because the loaded ids are kept; in add
            // mode a missing bundle stops the save.
            if (2 == getIntent().getIntExtra(FLAG,0)) {

            } else if (null == bundle) {
                DialogHelper.showMessage(this, "请选择所在地区");
                return;
            }
            // A region picked in this session always replaces the ids loaded for editing.
            if (null != bundle) {
                province_id = bundle.getString(PROVINCE_ID);
                city_id = bundle.getString(CITY_ID);
                country_id = bundle.getString(COUNTRY_ID);
            }
        }

        Map<String,String> label = new HashMap<>();
        // The area text is always set as "province city area" joined by single spaces, so split
        // index 0 is the province and index 1 is the city.
        label.put("province", tv_area.getText().toString().trim().split(" ")[0]);
        label.put("city", tv_area.getText().toString().trim().split(" ")[1]);
        MobclickAgent.onEvent(this,"address_save",label);

        HashMap<String,String> params = new HashMap<>();
        params.put("authcode",authcode);
        params.put("uid",uid);
        params.put("phone",phone);
        params.put("name",name);
        params.put("address",address);
        params.put("zipcode",zipcode);
        params.put("proid",province_id);
        params.put("cityid",city_id);
        params.put("areaid",country_id);
        // Only edit mode sends the address id; add mode posts the same fields without it.
        if (2 == getIntent().getIntExtra(FLAG,0)) {
            params.put("id", getIntent().getStringExtra(ID));
        }
        ApiClient.post(ApiClient.ApiUrls.addressSaveUrl, params, new ResponseCallback(AddAddressActivity.this,"正在保存地址信息...") {
            @Override
            public void dealResponseInfo(String result) {
                DialogHelper.showMessage(AddAddressActivity.this,"保存成功",false);
                finish();
            }
        });
    }

    @OnClick({R.id.ll_select_area,R.id.save})
    public void clickSelect(View view) {
        switch (view.getId()) {
            case R.id.save:
                // The keyboard is hidden before validation so any message dialog is not covered.
                ActivityUtils.hideSoftInput(this);
                saveAddress();
                break;
            case R.id.ll_select_area:
                Intent intent = new Intent(AddAddressActivity.this, SelectAreaActivity.class);
                // Request code 1 is not checked in onActivityResult; only the result code decides
                // what happens.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 leaves any earlier selection untouched; result code 3 carries the picked
        // region's ids and names in its extras.
        switch (resultCode) {
            case 0:

                break;
            case 3:
                bundle = data.getExtras();
                tv_area.setText(bundle.getString(PROVINCE_NAME)+" "+bundle.getString(CITY_NAME)+" "+bundle.getString(COUNTRY_NAME));
                break;
        }
    }
    @OnTouch(R.id.sv)
    public boolean hideSoft(View view, MotionEvent event) {
        ActivityUtils.hideSoftInput(this);
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        return false;
    }
}
