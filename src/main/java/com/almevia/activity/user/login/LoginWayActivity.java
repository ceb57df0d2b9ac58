/*
 * Finishes a third-party sign-in. setConentView copies openid, nickname, head, access_token and
 * type from the starting intent into fields. The two buttons then either register these values as
 * a new account through bind() or forward them unchanged to BindActivity. bind() posts them to the
 * OAuth bind endpoint. When the response passes SignUtils.verifySign and its error_code is "0", it
 * writes the returned profile into PrefsHelper, starts chat login and finishes. tv_old_user is
 * disabled while a bind request is pending and is re-enabled on the no-network, success and
 * failure paths.
 */
package com.almevia.activity.user.login;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.LoginData;
import com.almevia.im.utils.LoginHelper;
import com.almevia.task.AppState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录后选择以新用户登录或绑定已有账号的界面
 */
public class LoginWayActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_old_user)
    TextView tv_old_user;
    @ViewInject(R.id.tv_new_user)
    private TextView tv_new_user;

    /**
     * These five values are read once from the starting intent; an absent extra stays null and is
     * posted or forwarded as null.
     */
    private String openid;

    private String nickname;

    private String head;

    private String access_token;

    private String type;
    /**
     * Set to this in setConentView; the request callbacks use it for PrefsHelper, toasts and chat
     * login.
     */
    Context mContext;
    private Intent intent;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_login_way);
        ViewUtils.inject(this);
        mContext = this;
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText("登录方式");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish() so this close uses the slide-out animation.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The extras are read during view setup, so the fields are filled before any button can be
        // tapped.
        intent = getIntent();
        openid = intent.getStringExtra("openid");
        nickname = intent.getStringExtra("nickname");
        head = intent.getStringExtra("head");
        access_token=intent.getStringExtra("access_token");
        type=intent.getStringExtra("type");
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_new_user,R.id.tv_old_user})
    public void click(View view){
        switch (view.getId()) {
            case R.id.tv_new_user:
                // Blocks the other button until bind() reports back, so the user cannot open
                // BindActivity mid-request; tv_new_user itself stays clickable.
                tv_old_user.setClickable(false);
                bind();
                break;
            case R.id.tv_old_user:
                // This local intent shadows the field holding the starting intent. All five values
                // are forwarded, and finish() removes this screen, so Back from BindActivity skips
                // it.
                Intent intent = new Intent();
                intent.setClass(this, BindActivity.class);
                intent.putExtra("openid", openid);
                intent.putExtra("nickname", nickname);
                intent.putExtra("head", head);
                intent.putExtra("access_token",access_token);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void bind() {
        // With no network the button is re-enabled and a toast shown before any request is built.
        if (!AppState.networkAvailable) {
            tv_old_user.setClickable(true);
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("device", "android");
        map.put("nickname", nickname);
        map.put("head", head);
        map.put("access_token",access_token);
        // Concatenation turns a missing type into the text "null" rather than a null value.
        map.put("type",type+"");
        ApiClient.post(ApiClient.ApiUrls.oauthBindUrl, map, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showLoading(LoginWayActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Re-enabled before the signature and JSON checks, so every return path below
                // leaves the button clickable again.
                tv_old_user.setClickable(true);
                DialogHelper.dismissAll();
                String response = responseInfo.result;
                // A body that fails SignUtils.verifySign is dropped before any parsing, with only
                // a toast.
                if (!SignUtils.verifySign(response)) {
                    DialogHelper.showToast(LoginWayActivity.this, getResources().getString(R.string.illegal_request), false);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException when error_code is absent, which leads to the
                    // catch and the login_fail toast. A numeric 0 is returned as "0" and matches.
                    String errorCode = json.getString("error_code");
                    if (!TextUtils.isEmpty(errorCode) && "0".equals(errorCode)) {
                        // The body is parsed a second time, now into LoginData, only once the code
                        // check has passed. It writes the password-login profile keys except
                        // app_im_uuid and password.
                        LoginData loginInfo = JsonUtils.fromJson(responseInfo.result, LoginData.class);
                        PrefsHelper.putBoolean(mContext, "islogin", true);
                        PrefsHelper.putString(mContext, "uid", loginInfo.data.id + "");
                        PrefsHelper.putString(mContext, "username", loginInfo.data.username + "");
                        PrefsHelper.putString(mContext, "nikename", loginInfo.data.nikename + "");
                        PrefsHelper.putString(mContext, "email", loginInfo.data.email + "");
                        PrefsHelper.putString(mContext, "telephone", loginInfo.data.telephone + "");
                        PrefsHelper.putString(mContext, "head_ico", loginInfo.data.head_ico + "");
                        PrefsHelper.putString(mContext, "src", loginInfo.data.src + "");
                        PrefsHelper.putString(mContext, "device", loginInfo.data.device + "");
                        PrefsHelper.putString(mContext, "groupid", loginInfo.data.groupid + "");
                        PrefsHelper.putString(mContext, "addtime", loginInfo.data.addtime + "");
                        PrefsHelper.putString(mContext, "updatetime", loginInfo.data.updatetime + "");
                        PrefsHelper.putString(mContext, "authcode", loginInfo.data.authcode + "");
                        PrefsHelper.putString(mContext, "coupon", loginInfo.data.coupon + "");
                        LoginHelper.loginChatOnly(mContext);
                        finish();
                    } else {
                        // Every nonzero code gives the same login_fail toast, with no per-code
                        // message.
                        DialogHelper.showToast(mContext, getResources().getString(R.string.login_fail), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showToast(mContext, getResources().getString(R.string.login_fail), false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                tv_old_user.setClickable(true);
                // Clears the loading dialog opened in onStart before showing the failure toast.
                DialogHelper.dismissAll();
                DialogHelper.showToast(LoginWayActivity.this, getResources().getString(R.string.http_request_failure), false);

            }

        });
    }
}
