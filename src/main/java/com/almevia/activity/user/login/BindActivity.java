/*
 * Binds a third-party login to an existing account. The third-party identity arrives as intent
 * extras (openid, nickname, head, access_token, type), and the user types the account name and
 * password. bind checks the input, posts both to the bind endpoint, and on success stores the
 * returned user in preferences, logs into chat and closes.
 */
package com.almevia.activity.user.login;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.DialogHelper;
import app.ui.PasswordEncryptor;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.LoginData;
import com.almevia.im.utils.LoginHelper;

import java.util.HashMap;

/**
 * 描述：第三方登录后绑定已有账号
 */
public class BindActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_bind);
        ViewUtils.inject(this);
        // An empty toolbar title leaves the separate title TextView as the only visible heading.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getString(R.string.bind_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick(R.id.tv_bind)
    public void bind(View view) {
        // Both fields are trimmed, so spaces at the ends of the password are neither checked nor
        // sent.
        String username = et_username.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Checks run in order, and each failure shows a confirm dialog; only input that passes all
        // of them reaches the request.
        if (TextUtils.isEmpty(username)) {
            DialogHelper.showConfirm(this, getString(R.string.username_empty));
        } else if (TextUtils.isEmpty(pwd)) {
            DialogHelper.showConfirm(this, getString(R.string.pwd_empty));
        } else if (pwd.length() < 6 || pwd.length() > 18) {
            DialogHelper.showConfirm(this, getString(R.string.pwd_formart_error));
        } else {
            // The third-party values come from the launching intent; getStringExtra gives null for
            // any key that was not put.
            Intent intent = getIntent();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("openid", intent.getStringExtra("openid"));
            params.put("device", "android");
            params.put("nickname", intent.getStringExtra("nickname"));
            params.put("head", intent.getStringExtra("head"));
            params.put("access_token", intent.getStringExtra("access_token"));
            params.put("type", intent.getStringExtra("type"));
            params.put("username", username);
            // Only the password goes through PasswordEncryptor; the username is sent as typed.
            params.put("password", PasswordEncryptor.encrypt(pwd));
            ApiClient.post(ApiClient.ApiUrls.oauthBindUrl, params, new ResponseCallback(this, getString(R.string.logining)) {
                @Override
                public void dealResponseInfo(String result) {
                    LoginData loginData = JsonUtils.fromJson(result, LoginData.class);
                    // Uses the same preference keys the other screens read, such as uid and
                    // authcode for order submission and telephone for the contact field.
                    PrefsHelper.putBoolean(BindActivity.this, "islogin", true);
                    // Appending "" turns a null field into the text "null" instead of storing
                    // null.
                    PrefsHelper.putString(BindActivity.this, "uid", loginData.data.id + "");
                    PrefsHelper.putString(BindActivity.this, "username", loginData.data.username + "");
                    PrefsHelper.putString(BindActivity.this, "nikename", loginData.data.nikename + "");
                    PrefsHelper.putString(BindActivity.this, "email", loginData.data.email + "");
                    PrefsHelper.putString(BindActivity.this, "telephone", loginData.data.telephone + "");
                    PrefsHelper.putString(BindActivity.this, "head_ico", loginData.data.head_ico + "");
                    PrefsHelper.putString(BindActivity.this, "src", loginData.data.src + "");
                    PrefsHelper.putString(BindActivity.this, "device", loginData.data.device + "");
                    PrefsHelper.putString(BindActivity.this, "groupid", loginData.data.groupid + "");
                    PrefsHelper.putString(BindActivity.this, "addtime", loginData.data.addtime + "");
                    PrefsHelper.putString(BindActivity.this, "updatetime", loginData.data.updatetime + "");
                    PrefsHelper.putString(BindActivity.this, "authcode", loginData.data.authcode + "");
                    PrefsHelper.putString(BindActivity.this, "coupon", loginData.data.coupon + "");
                    // Chat login runs after the preferences are written, then the screen closes.
                    LoginHelper.loginChatOnly(BindActivity.this);
                    finish();
                }
            });
        }
    }
}
