/*
 * Loads one system notification's time and text from the server and shows them. The list screen
 * starts it with the notification id and owner uid as extras, and getDetailParams sends these as
 * the POST parameters. The reply is signature-checked and parsed, and on error_code 0 it is
 * written into two text views. Pressing back sets RESULT_OK so the list screen can mark the entry
 * read.
 */
package com.almevia.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.SystemNotificationDetail;
import com.almevia.domain.user.SystemNotificationList;
import com.almevia.task.AppState;

import java.util.HashMap;

public class SystemNotificationDetailActivity extends BaseActivity {
    /**
     * Intent extra keys; the list screen fills them through these constants, so both screens must
     * use the same names.
     */
    public static final String SYS_ID = "sys_id";
    public static final String TO_UID = "to_uid";
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.system_message_detail_time)
    TextView time;
    @ViewInject(R.id.system_message_detail_content)
    TextView content;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_system_notification_detail);
        ViewUtils.inject(this);
        // Toolbar setup runs before the request, so the title shows while the reply is loading.
        initToolbar();
        initData();
    }

    @Override
    protected void initData() {
        // When offline, only a toast appears and both text views keep whatever the layout gives
        // them.
        if (!AppState.networkAvailable) {
            DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
        } else {

            ApiClient.post(ApiClient.ApiUrls.msgDetailUrl, getDetailParams(), new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // onSuccess and onFailure both call dismissAll, so the loading dialog closes
                    // on either outcome.
                    DialogHelper.showLoading(SystemNotificationDetailActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DialogHelper.dismissAll();
                    String result = responseInfo.result;
                    if (!SignUtils.verifySign(result)) {
                        DialogHelper.showToast(SystemNotificationDetailActivity.this, getString(R.string.illegal_request), false);
                    } else {
                        LogUtils.logWarn("result--->" + result);
                        SystemNotificationDetail notificationDetail = JsonUtils.fromJson(result, SystemNotificationDetail.class);
                        if (notificationDetail.error_code == 0) {
                            SystemNotificationList.SystemNotification notification = notificationDetail.data;
                            // add_time is read as seconds and scaled to milliseconds before
                            // formatting; for example, "1500000000" becomes 1500000000000.
                            time.setText(ActivityUtils.formatTime(Long.valueOf(notification.add_time) * 1000));
                            content.setText(notification.content);
                        } else {
                            DialogHelper.showToast(SystemNotificationDetailActivity.this, getString(R.string.http_request_failure), false);
                        }

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    DialogHelper.dismissAll();
                    DialogHelper.showToast(SystemNotificationDetailActivity.this, getString(R.string.http_request_failure), false);
                }
            });
        }
    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.system_message));
    }

    private HashMap<String, String> getDetailParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(SYS_ID));
        // device is fixed to "android", and uid is the notification's to_uid passed from the list
        // screen, not a stored login value.
        params.put("device", "android");
        params.put("uid", getIntent().getStringExtra(TO_UID));
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
