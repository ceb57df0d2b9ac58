/*
 * Lets a signed-in user change the password. The three fields are checked in a fixed order, and a
 * toast is shown for the first check that fails. Only when every check passes is a POST sent with
 * the stored uid and authcode and both passwords run through PasswordEncryptor. On success a toast
 * is shown and the screen closes. setConentView injects the views and sets up the toolbar before
 * any handler reads the fields.
 */
package com.almevia.activity.user.setting;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;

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

import java.util.HashMap;

public class AlertPwdActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.alert_pwd_original)
    private EditText originalPwd;
    @ViewInject(R.id.alert_pwd_new)
    private EditText newPwd;
    @ViewInject(R.id.alert_pwd_renew)
    private EditText renewPwd;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_alert_password);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick and @OnTouch
        // methods. It must run after setContentView and before the toolbar lines below use
        // mToolbar and title.
        ViewUtils.inject(this);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getResources().getString(R.string.alertpwd_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData is empty in this class, so calling it on each resume has no effect here.
        initData();
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_update_pwd)
    public void commit(View view){
        commit();
    }

    /**
     * 修改密码
     */
    public void commit() {
        // Values are trimmed, so leading or trailing spaces neither count toward the length nor
        // reach the server.
        String old_pwd = originalPwd.getText().toString().trim();
        String new_pwd = newPwd.getText().toString().trim();
        String re_new_pwd = renewPwd.getText().toString().trim();
        // Checks run top to bottom and stop at the first failure, so only one toast shows. Length
        // bounds are 6 to 18 inclusive: a 5-character old password gets the length toast, a
        // 19-character new one gets the new-length toast, and the match check comes last.
        if (TextUtils.isEmpty(old_pwd)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_oldpwd_empty), true);
        } else if(old_pwd.length()<6||old_pwd.length()>18){
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_length_error), true);
        }else if (TextUtils.isEmpty(new_pwd)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_newpwd_empty), true);
        } else if (TextUtils.isEmpty(re_new_pwd)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_newpwd_again), true);
        } else if (!(new_pwd.length()>=6&&new_pwd.length()<=18)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_new_pwd_length_error), true);
        } else if (!(re_new_pwd.length()>=6&&re_new_pwd.length()<=18)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_new_pwd_length_error), true);
        } else if (!new_pwd.equals(re_new_pwd)) {
            DialogHelper.showToast(this, this.getResources().getString(R.string.alertpwd_newpwd_error), true);
        } else {
            // Credentials come from preferences under uid and authcode, and both passwords are
            // encrypted before they go into the form.
            HashMap<String,String> userMap = new HashMap<String, String>();
            userMap.put("uid", PrefsHelper.getString(this, "uid"));
            userMap.put("authcode", PrefsHelper.getString(this, "authcode"));
            userMap.put("old_ps",PasswordEncryptor.encrypt(old_pwd));
            userMap.put("ps",PasswordEncryptor.encrypt(new_pwd));
            userMap.put("device","android");
            // The response body is not read: reaching dealResponseInfo is enough to show the
            // success toast and close the screen.
            ApiClient.post(ApiClient.ApiUrls.upPsUrl, userMap, new ResponseCallback(this,"正在修改...") {
                @Override
                public void dealResponseInfo(String response) {

                    DialogHelper.showToast(AlertPwdActivity.this, AlertPwdActivity.this.getResources().getString(R.string.alertpwd_success), true);
                    finish();

                }
            });

        }
    }
    /**
     * Returning false leaves the touch event unconsumed, so touching the area hides the keyboard
     * without taking the gesture.
     */
    @OnTouch(R.id.alert_pwd)
    public boolean hideSoft(View view, MotionEvent event) {
        ActivityUtils.hideSoftInput(this);
        return false;

    }

}
