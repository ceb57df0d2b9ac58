/*
 * Creates an account and then signs straight into it. register() validates the name and both
 * password fields, then posts the name and encrypted password to the register endpoint. On success
 * it calls login(), which posts the same credentials to the login endpoint and stores the returned
 * profile. The two requests share the name and password fields: register() fills them before its
 * request, and login() reads them after the register callback fires. Error codes from either
 * response open confirm dialogs, and the back link switches to LinkUpActivity.
 */
package com.almevia.activity.user.login;

import android.content.Intent;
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
import app.ui.PasswordEncryptor;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.LoginData;
import com.almevia.domain.user.RegsiterData;
import com.almevia.im.utils.LoginHelper;

import java.util.HashMap;

/**
 * 描述：注册页面
 */
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private EditText user;
    @ViewInject(R.id.et_pwd)
    private EditText pwd;
    @ViewInject(R.id.et_pwd2)
    private EditText pwd2;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Filled by register() and read later by login(). They keep the values captured at submit time
     * even if the inputs are edited while the register request is pending.
     */
    private String password;
    String name;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getString(R.string.login_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish() so this close uses the slide-out animation.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_register, R.id.tv_back})
    public void clickRegister(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_back:
                // Opens LinkUpActivity and finishes this screen, so Back from there does not
                // return here.
                startActivity(new Intent(this, LinkUpActivity.class));
                finish();
                break;
        }
    }

    @OnTouch(R.id.register_layout)
    public boolean hideSoft(View v, MotionEvent event) {
        ActivityUtils.hideSoftKeyboard(this);
        // Returning false leaves the touch unconsumed, so the layout's own touch handling still
        // runs after the keyboard is hidden.
        return false;
    }

    /**
     * 检查用户名格式，以及两次输入的密码是否一致。
     * 密码不能为空，长度为6到18位。若通过
     * 则提交到服务器上注册
     */
    public void register() {
        // All three inputs are trimmed, so "  bob  " registers as "bob".
        name = user.getText().toString().trim();
        password = pwd.getText().toString().trim();
        final String password2 = pwd2.getText().toString().trim();
        // Validation stops at the first failed rule and shows one dialog, in order: empty name,
        // name format, name length, empty password, password length, then mismatch.
        if (TextUtils.isEmpty(name)) {
            DialogHelper.showConfirm(this, getString(R.string.username_empty));
        } else if (!ActivityUtils.isNameFormatValid(name)) {
            DialogHelper.showConfirm(this, getString(R.string.user_formart_error));
        } else if (ActivityUtils.isNameFormatValid(name) && !ActivityUtils.isNameLengthValid(name)) {
            DialogHelper.showConfirm(this, getString(R.string.user_formart_error));
        } else if (TextUtils.isEmpty(password)) {
            DialogHelper.showConfirm(this, getString(R.string.pwd_empty));
        } else if (password.length() < 6 || password.length() > 18) {
            // The bounds are inclusive: 5 and 19 characters are rejected, while 6 and 18 pass.
            DialogHelper.showConfirm(this, getString(R.string.pwd_formart_error));
        } else if (!password.equals(password2)) {
            // The comparison runs after both values are trimmed, so "secret1" and "secret1 " count
            // as equal.
            DialogHelper.showConfirm(this, getString(R.string.pwdequals_error));
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", name);
            // Both device and src are fixed to "android" for this request.
            params.put("device", "android");
            params.put("password", PasswordEncryptor.encrypt(password));
            params.put("src", "android");
            ApiClient.post(ApiClient.ApiUrls.registerUrl, params, new ResponseCallback(this, "正在注册...") {
                @Override
                public void dealResponseInfo( String result) {
                    RegsiterData registerData = JsonUtils.fromJson(result, RegsiterData.class);
                    if (registerData.error_code == 0) {
                        DialogHelper.showToast(RegisterActivity.this, getString(R.string.register_success), true);
                        // password2 equals password here, so this stores the same encrypted value
                        // that login() is about to send.
                        PrefsHelper.putString(RegisterActivity.this, "registerpassword", PasswordEncryptor.encrypt(password2));
                        PrefsHelper.putString(RegisterActivity.this, "registername", name);
                        // The login request starts only after registration returns code 0; no
                        // error code leads to a login attempt.
                        login();
                    } else if (700 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_700));
                    } else if (500 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_500));
                    } else if (501 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_501));
                    } else if (502 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_502));
                    } else if (503 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_503));
                    } else if (504 == registerData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_504));
                    }
                }
            });
        }
    }

    public void login() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", PasswordEncryptor.encrypt(password));
        // A plain RequestCallBack is used, so this method shows and dismisses its own progress
        // dialog and checks the signature itself.
        ApiClient.post(ApiClient.ApiUrls.loginUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                // Only a body that passes SignUtils.verifySign is parsed; otherwise the
                // illegal_request dialog is shown.
                if (SignUtils.verifySign(result)) {
                    LoginData loginData = JsonUtils.fromJson(result, LoginData.class);
                    if (loginData.error_code == 0) {
                        PrefsHelper.putBoolean(RegisterActivity.this, "islogin", true);
                        PrefsHelper.putString(RegisterActivity.this, "uid", loginData.data.id + "");
                        PrefsHelper.putString(RegisterActivity.this, "username", loginData.data.username + "");
                        PrefsHelper.putString(RegisterActivity.this, "nikename", loginData.data.nikename + "");
                        PrefsHelper.putString(RegisterActivity.this, "email", loginData.data.email + "");
                        PrefsHelper.putString(RegisterActivity.this, "telephone", loginData.data.telephone + "");
                        PrefsHelper.putString(RegisterActivity.this, "head_ico", loginData.data.head_ico + "");
                        PrefsHelper.putString(RegisterActivity.this, "src", loginData.data.src + "");
                        PrefsHelper.putString(RegisterActivity.this, "device", loginData.data.device + "");
                        PrefsHelper.putString(RegisterActivity.this, "groupid", loginData.data.groupid + "");
                        PrefsHelper.putString(RegisterActivity.this, "addtime", loginData.data.addtime + "");
                        PrefsHelper.putString(RegisterActivity.this, "updatetime", loginData.data.updatetime + "");
                        PrefsHelper.putString(RegisterActivity.this, "authcode", loginData.data.authcode + "");
                        PrefsHelper.putString(RegisterActivity.this, "app_im_uuid", loginData.data.app_im_uuid + "");
                        PrefsHelper.putString(RegisterActivity.this, "coupon", loginData.data.coupon + "");
                        // No password key is written on this path; the encrypted value sits under
                        // registerpassword, stored by register().
                        LoginHelper.loginChatOnly(RegisterActivity.this);
                        finish();
                    } else if (700 == loginData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_700));
                    } else if (500 == loginData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_500));
                    } else if (501 == loginData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_501));
                    } else if (502 == loginData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_502));
                    } else if (505 == loginData.error_code) {
                        DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.login_status_505));
                    }
                } else {
                    DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.illegal_request));
                }
                // Runs after every branch of onSuccess, signed or not, closing the dialog opened
                // in onStart.
                DialogHelper.dismissAll();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Opened when the request starts and closed in onSuccess or onFailure.
                DialogHelper.showLoadingWithMessage(RegisterActivity.this, getString(R.string.logining));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogHelper.dismissAll();
                // Transport failures get the net_error dialog; no retry is made.
                DialogHelper.showConfirm(RegisterActivity.this, getString(R.string.net_error));
            }
        });
    }

}
