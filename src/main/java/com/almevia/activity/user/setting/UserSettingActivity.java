/*
 * Settings screen that sends taps to the profile and password screens and clears image caches on
 * request. It logs an analytics event for each tap and for the back button. Clearing is confirmed
 * through a dialog and then runs in a BackgroundTask. A loading dialog shows first, both
 * ImageLoader and xUtils BitmapUtils caches are emptied in doInBackground, and afterwards the
 * dialogs are dismissed and a completion toast is shown. A separate public method opens the app's
 * store page.
 */
package com.almevia.activity.user.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BackgroundTask;
import app.ui.DialogHelper;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.base.BaseActivity;

public class UserSettingActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_user_setting);
        // Injection must come before the toolbar lines, which dereference mToolbar and title.
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getString(R.string.mine_setting));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before finish, so every back press through the toolbar is
                // counted.
                MobclickAgent.onEvent(UserSettingActivity.this, "m_set_back");
                finish();
            }
        });

    }

    @Override
    protected void initData() {
    }

    /**
     * One handler serves three views. The switch picks the action by view id, and each branch logs
     * its own event name before acting.
     */
    @OnClick({R.id.tv_user_setting_info,R.id.tv_user_setting_alter_psw,R.id.tv_clear_cache})
    public void click(View view){
        switch (view.getId()){
            case R.id.tv_user_setting_info:
                MobclickAgent.onEvent(UserSettingActivity.this, "m_set_my_info");
                startActivity(new Intent(UserSettingActivity.this,UserInfoActivity.class));
                break;
            case R.id.tv_user_setting_alter_psw:
                MobclickAgent.onEvent(UserSettingActivity.this, "m_set_set_password");
                startActivity(new Intent(UserSettingActivity.this,AlertPwdActivity.class));
                break;
            case R.id.tv_clear_cache:
                MobclickAgent.onEvent(UserSettingActivity.this, "m_set_clear");
                clearCache();
                break;
        }
    }

    private void clearCache(){
        // Only ok() does any work; cancel() leaves the caches untouched.
        DialogHelper.showConfirmDialog(this,
                "清理缓存",
                "稍后",
                "马上",
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void ok() {
                        BackgroundTask task = new BackgroundTask() {

                            @Override
                            public void onPreExecute(){
                                // Opened before doInBackground runs and closed by dismissAll in
                                // onPostExecute.
                                DialogHelper.showLoadingWithMessage(UserSettingActivity.this, UserSettingActivity.this.getResources().getString(R.string.login_clear_cacheing));
                            }


                            @Override
                            public void onPostExecute(){
                                DialogHelper.dismissAll();

                                DialogHelper.showToast(UserSettingActivity.this, UserSettingActivity.this.getResources().getString(R.string.login_clear_compelte),true);
                            }
                            @Override
                            public void doInBackground() {

                                // 清除ImageLoader内存模式缓存的图片
                                ImageLoader.getInstance().clearMemoryCache();
                                // 清除硬盘缓存
                                ImageLoader.getInstance().clearDiskCache();

                                // A new BitmapUtils built on this activity is used only to reach
                                // its caches. All three clear calls run: the combined cache first,
                                // then disk and memory separately.
                                BitmapUtils bitmapUtils = new BitmapUtils(UserSettingActivity.this);
                                bitmapUtils.clearCache();
                                bitmapUtils.clearDiskCache();
                                bitmapUtils.clearMemoryCache();
                            }
                        };
                        task.execute();
                    }
                    @Override
                    public void cancel() {

                    }
        });
    }

    public void commentApp()
    {
        // The market: scheme is handled by whichever store app is installed. If none can handle
        // it, startActivity throws ActivityNotFoundException and a short toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            startActivity(intent);
        }catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "未发现任何可评价本应用的第三方市场", Toast.LENGTH_SHORT).show();
        }
    }
}
