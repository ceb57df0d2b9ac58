/*
 * Login entry screen. Account login opens LoginActivity and leaves this screen open; register
 * opens RegisterActivity and closes it. The QQ, WeChat and Sina buttons run OAuth through
 * UMSocialService, then post the platform's uid and token to the oauth endpoint. Status 1 means an
 * account is already bound: the user is saved to preferences, chat login runs and the screen
 * closes. Otherwise LoginWayActivity opens with the third-party profile. onResume closes this
 * screen once isLogin reports a login, so it ends after any path that logs in while it waits
 * below.
 */
package com.almevia.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.Oauth;
import com.almevia.im.utils.LoginHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

/**
 * 描述：登录入口，账号登录、注册或第三方登录；登录后关闭
 */
public class LinkUpActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;

    /**
     * One service instance serves every OAuth attempt from this screen.
     */
    private UMSocialService socialService = new UMSocialService();

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_link_up);
        ViewUtils.inject(this);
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // 账号登录或第三方登录完成后回到这里
        if (isLogin()) {
            finish();
        }
    }

    @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_qq, R.id.tv_weixin, R.id.tv_sina})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                // Register closes this screen at once, while account login leaves it open so
                // onResume can close it after a successful login.
                finish();
                break;
            case R.id.tv_qq:
                oauth(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_weixin:
                oauth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_sina:
                oauth(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void oauth(SHARE_MEDIA platform) {
        // Only onComplete is handled; the platform's Bundle goes to login with the enum's string
        // form as the type.
        socialService.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                login(platform.toString(), value);
            }
        });
    }

    /**
     * 已绑定的第三方账号直接登录，否则选择以新用户登录或绑定已有账号
     */
    private void login(final String type, final Bundle value) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The platform's "uid" value is sent as openid, with its access token and the platform
        // type.
        params.put("openid", value.getString("uid"));
        params.put("access_token", value.getString("access_token"));
        params.put("type", type);
        params.put("device", "android");
        ApiClient.post(ApiClient.ApiUrls.oauthUrl, params, new ResponseCallback(this, getString(R.string.logining)) {
            @Override
            public void dealResponseInfo(String result) {
                Oauth oauth = JsonUtils.fromJson(result, Oauth.class);
                // Values are stored as received, without the "" appending BindActivity uses;
                // app_im_uuid is stored here but not by BindActivity.
                if (oauth.data.status == 1) {
                    Oauth.User user = oauth.data.user;
                    PrefsHelper.putBoolean(LinkUpActivity.this, "islogin", true);
                    PrefsHelper.putString(LinkUpActivity.this, "uid", user.id);
                    PrefsHelper.putString(LinkUpActivity.this, "username", user.username);
                    PrefsHelper.putString(LinkUpActivity.this, "nikename", user.nikename);
                    PrefsHelper.putString(LinkUpActivity.this, "email", user.email);
                    PrefsHelper.putString(LinkUpActivity.this, "telephone", user.telephone);
                    PrefsHelper.putString(LinkUpActivity.this, "head_ico", user.head_ico);
                    PrefsHelper.putString(LinkUpActivity.this, "src", user.src);
                    PrefsHelper.putString(LinkUpActivity.this, "device", user.device);
                    PrefsHelper.putString(LinkUpActivity.this, "groupid", user.groupid);
                    PrefsHelper.putString(LinkUpActivity.this, "addtime", user.addtime);
                    PrefsHelper.putString(LinkUpActivity.this, "updatetime", user.updatetime);
                    PrefsHelper.putString(LinkUpActivity.this, "authcode", user.authcode);
                    PrefsHelper.putString(LinkUpActivity.this, "app_im_uuid", user.app_im_uuid);
                    PrefsHelper.putString(LinkUpActivity.this, "coupon", user.coupon);
                    LoginHelper.loginChatOnly(LinkUpActivity.this);
                    finish();
                } else {
                    // Forwards the openid, screen_name as nickname, profile_image_url as head, the
                    // token and the type, which are the extra keys BindActivity reads; this screen
                    // stays open until onResume sees a login.
                    Intent intent = new Intent(LinkUpActivity.this, LoginWayActivity.class);
                    intent.putExtra("openid", value.getString("uid"));
                    intent.putExtra("nickname", value.getString("screen_name"));
                    intent.putExtra("head", value.getString("profile_image_url"));
                    intent.putExtra("access_token", value.getString("access_token"));
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
    }
}
