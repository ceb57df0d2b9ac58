/*
 * One traveller form, posted to addGuestsV7Url both for a new traveller and for an existing one.
 * With extra "type" 1, the Guest from extra "guest" fills the fields and its id goes with the
 * request; otherwise the form starts empty and no id is sent. The birthday comes from
 * SelectBirthdayDialog, and the save comes from the toolbar's right-hand text. save requires the
 * name and both pinyin parts, sends the other fields as typed, and on success returns RESULT_OK
 * and finishes.
 */
package com.almevia.activity.order;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.api.ApiClient;
import app.callback.ResponseCallback;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.user.SelectBirthdayDialog;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.Guest;
import com.almevia.task.EventKeys;

import java.util.HashMap;

/**
 * 添加、编辑出行人: extra "type" 0 adds one, 1 edits the Guest in extra "guest". A save sets
 * RESULT_OK, so the list loads again.
 */
public class OrderAddGuestActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.et_guest_name)
    EditText et_guest_name;
    @ViewInject(R.id.et_guest_xing)
    EditText et_guest_xing;
    @ViewInject(R.id.et_guest_ming)
    EditText et_guest_ming;
    @ViewInject(R.id.rb_guest_female)
    RadioButton rb_guest_female;
    @ViewInject(R.id.tv_guest_birthday)
    TextView tv_guest_birthday;
    @ViewInject(R.id.et_guest_id_card)
    EditText et_guest_id_card;
    @ViewInject(R.id.et_guest_passport)
    EditText et_guest_passport;
    @ViewInject(R.id.et_guest_pass_card)
    EditText et_guest_pass_card;
    @ViewInject(R.id.et_guest_taiwan_card)
    EditText et_guest_taiwan_card;

    /**
     * Set only in edit mode; whether it is set decides whether save sends an id.
     */
    private Guest guest;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_order_add_guest);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        ((TextView) findViewById(R.id.bar_right)).setText(getString(R.string.save));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back icon sets no result, so the caller gets RESULT_CANCELED.
                MobclickAgent.onEvent(OrderAddGuestActivity.this, EventKeys.TRAVELER_BACK);
                finish();
            }
        });
        // Any type other than 1, or no extra at all, means add.
        if (getIntent().getIntExtra("type", 0) == 1) {
            // Edit mode expects a Guest here, since the fields below read from it directly.
            guest = (Guest) getIntent().getSerializableExtra("guest");
            title.setText(getString(R.string.guest_edit_title));
            et_guest_name.setText(guest.getName());
            et_guest_xing.setText(guest.getXing());
            et_guest_ming.setText(guest.getMing());
            // Only the value "女" checks the female button; anything else unchecks it.
            rb_guest_female.setChecked("女".equals(guest.getSex()));
            tv_guest_birthday.setText(guest.getDate());
            et_guest_id_card.setText(guest.getId_card());
            et_guest_passport.setText(guest.getPassport_card());
            et_guest_pass_card.setText(guest.getPass_card());
            et_guest_taiwan_card.setText(guest.getTaiwan_card());
        } else {
            title.setText(getString(R.string.guest_add_title));
        }
    }

    /**
     * One handler for both views, told apart by id.
     */
    @OnClick({R.id.bar_right, R.id.tv_guest_birthday})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_guest_birthday:
                SelectBirthdayDialog dialog = new SelectBirthdayDialog(this);
                dialog.setOnSelectedDateListener(new SelectBirthdayDialog.OnSelectedDateListener() {
                    @Override
                    public void selectedDate(int year, int month, int day) {
                        // No zero padding: year 1990, month 3, day 7 gives "1990-3-7". The month
                        // is written just as the dialog passes it.
                        tv_guest_birthday.setText(year + "-" + month + "-" + day);
                    }
                });
                dialog.show();
                break;
            case R.id.bar_right:
                MobclickAgent.onEvent(this, EventKeys.TRAVELER_SAVE);
                save();
                break;
        }
    }

    private void save() {
        String name = et_guest_name.getText().toString().trim();
        String xing = et_guest_xing.getText().toString().trim();
        String ming = et_guest_ming.getText().toString().trim();
        // The name is checked before the pinyin, so only the first missing field is reported, each
        // in a message dialog.
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showMessage(this, "请填写姓名");
            return;
        } else if (TextUtils.isEmpty(xing) || TextUtils.isEmpty(ming)) {
            DialogHelper.showMessage(this, "请填写姓名拼音");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefsHelper.getString(this, "uid"));
        params.put("authcode", PrefsHelper.getString(this, "authcode"));
        // The id is sent only in edit mode.
        if (guest != null) {
            params.put("id", String.valueOf(guest.getId()));
        }
        params.put("name", name);
        params.put("xing", xing);
        params.put("ming", ming);
        params.put("sex", rb_guest_female.isChecked() ? "女" : "男");
        // Sends the date as displayed: the picked date, the guest's saved date in edit mode, or
        // otherwise the layout's initial text.
        params.put("date", tv_guest_birthday.getText().toString());
        // The card fields are not validated; empty ones are sent as empty strings.
        params.put("id_card", et_guest_id_card.getText().toString().trim());
        params.put("passport_card", et_guest_passport.getText().toString().trim());
        params.put("pass_card", et_guest_pass_card.getText().toString().trim());
        params.put("taiwan_card", et_guest_taiwan_card.getText().toString().trim());
        ApiClient.post(ApiClient.ApiUrls.addGuestsV7Url, params, new ResponseCallback(this, "正在保存...") {
            @Override
            public void dealResponseInfo(String result) {
                // RESULT_OK is set before finish so that the caller can tell the save succeeded.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
