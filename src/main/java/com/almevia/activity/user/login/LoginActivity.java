/*
 * Lets a user sign in with a username and password. setConentView wires the toolbar and a username
 * watcher, and click sends taps either to login() or to an external recovery page. login()
 * validates the two fields, then posts the username and encrypted password to the login endpoint.
 * On a zero error_code the callback copies the returned profile into PrefsHelper under fixed keys,
 * starts chat login and closes the screen, while known nonzero codes open a matching confirm
 * dialog.
 */
package com.almevia.activity.user.login;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.LoginData;
import com.almevia.im.utils.LoginHelper;

import java.util.HashMap;

/**
 * 描述：用户登陆
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_login);
        // Fills every @ViewInject field and binds the @OnClick and @OnTouch handlers; the toolbar
        // and title calls below would hit null fields if they ran before it.
        ViewUtils.inject(this);
        // Blanks the toolbar's own title so only the title TextView set below shows text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getString(R.string.login_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only onTextChanged acts. Because the watcher sits on et_username, clearing et_pwd does
        // not fire it again, and a typed password does not carry over to a different username.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 用户名改变时清空密码框内容
                et_pwd.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setTextColorRes(this, tv_forget_pwd, R.color.almevia_color_ff6b6b);
        // Runs on every resume, not only at creation, so the username field is set up again when
        // the user returns from another screen.
        ActivityUtils.setupEditText(et_username, this);
    }

    @OnTouch(R.id.sv_login_view)
    public boolean hideSoft(View v, MotionEvent event) {
        ActivityUtils.hideSoftKeyboard(this);
        // Returning false leaves the touch unconsumed, so the view's own touch handling, such as
        // scrolling, still runs after the keyboard is hidden.
        return false;
    }

    @OnClick({R.id.tv_login, R.id.tv_forget_pwd})
    public void click(View view) {
        switch (view.getId()) {
            // 登录
            case R.id.tv_login:
                login();
                break;
            // 忘记密码
            case R.id.tv_forget_pwd:
                // Hands the recovery address to whichever app handles ACTION_VIEW for it. This
                // activity is not finished, so coming back lands here.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://login.travel.example"));
                startActivity(intent);
                break;
        }
    }

    public void login() {
        // Both values are trimmed first, so surrounding spaces neither count toward the length
        // check nor reach the server; "  abc123 " is sent as the 6-character "abc123".
        String username = et_username.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        // Checks stop at the first failure and each shows one confirm dialog, in order: empty
        // username, empty password, then length.
        if (TextUtils.isEmpty(username)) {
            DialogHelper.showConfirm(this, getString(R.string.username_empty));
        } else if (TextUtils.isEmpty(pwd)) {
            DialogHelper.showConfirm(this, getString(R.string.pwd_empty));
        } else if (pwd.length() < 6 || pwd.length() > 18) {
            // The length bounds are inclusive: a 5-character password is rejected, 6 and 18 pass,
            // and 19 is rejected.
            DialogHelper.showConfirm(this, getString(R.string.pwd_formart_error));
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", username);
            // Only the PasswordEncryptor output goes into the request; the raw text is not put in
            // params.
            params.put("password", PasswordEncryptor.encrypt(pwd));
            // pwd is final so this anonymous callback can encrypt it again when storing it after
            // success.
            ApiClient.post(ApiClient.ApiUrls.loginUrl, params, new ResponseCallback(this, "正在登录...")  {
                @Override
                public void dealResponseInfo(String result) {
                    LoginData loginData = JsonUtils.fromJson(result, LoginData.class);
                    // Zero is the only success code.
                    if (loginData.error_code == 0) {
                        PrefsHelper.putBoolean(LoginActivity.this, "islogin", true);
                        // Concatenating with "" turns each profile field into a String for
                        // putString; a null field is stored as the text "null".
                        PrefsHelper.putString(LoginActivity.this, "uid", loginData.data.id + "");
                        PrefsHelper.putString(LoginActivity.this, "username", loginData.data.username + "");
                        PrefsHelper.putString(LoginActivity.this, "nikename", loginData.data.nikename + "");
                        PrefsHelper.putString(LoginActivity.this, "email", loginData.data.email + "");
                        PrefsHelper.putString(LoginActivity.this, "telephone", loginData.data.telephone + "");
                        PrefsHelper.putString(LoginActivity.this, "head_ico", loginData.data.head_ico + "");
                        PrefsHelper.putString(LoginActivity.this, "src", loginData.data.src + "");
                        PrefsHelper.putString(LoginActivity.this, "device", loginData.data.device + "");
                        PrefsHelper.putString(LoginActivity.this, "groupid", loginData.data.groupid + "");
                        PrefsHelper.putString(LoginActivity.this, "addtime", loginData.data.addtime + "");
                        PrefsHelper.putString(LoginActivity.this, "updatetime", loginData.data.updatetime + "");
                        PrefsHelper.putString(LoginActivity.this, "authcode", loginData.data.authcode + "");
                        PrefsHelper.putString(LoginActivity.this, "app_im_uuid", loginData.data.app_im_uuid + "");
                        PrefsHelper.putString(LoginActivity.this, "coupon", loginData.data.coupon + "");
                        PrefsHelper.putString(LoginActivity.this, "password", PasswordEncryptor.encrypt(pwd));
                        // Chat login starts before finish(), while LoginActivity.this is still a
                        // live context.
                        LoginHelper.loginChatOnly(LoginActivity.this);
                        finish();
                    } else if (700 == loginData.error_code) {
                        DialogHelper.showConfirm(LoginActivity.this, getResources().getString(R.string.login_status_700));
                    } else if (500 == loginData.error_code) {
                        DialogHelper.showConfirm(LoginActivity.this, getResources().getString(R.string.login_status_500));
                    } else if (501 == loginData.error_code) {
                        DialogHelper.showConfirm(LoginActivity.this, getResources().getString(R.string.login_status_501));
                    } else if (502 == loginData.error_code) {
                        DialogHelper.showConfirm(LoginActivity.this, getResources().getString(R.string.login_status_502));
                    } else if (505 == loginData.error_code) {
                        DialogHelper.showConfirm(LoginActivity.this, getResources().getString(R.string.login_status_505));
                    }
                }
            });
        }
    }
}
