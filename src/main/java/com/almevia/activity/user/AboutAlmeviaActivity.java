/*
 * Shows an about screen with the app's version text and three tappable rows, each logged as an
 * analytics event. The rows open the feature introduction screen, run a manual update check, or
 * dial the service phone number. The update check registers a result listener on the update agent
 * before starting the check, and onDestroy clears that listener again.
 */
package com.almevia.activity.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.almevia.R;
import com.almevia.base.BaseActivity;

/**
 * 关于页面
 */
public class AboutAlmeviaActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_version_name)
    private TextView version_name;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_about_almevia);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText("关于旅途");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutAlmeviaActivity.this,"about_back");
                finish();
            }
        });
        // Version text is built once when the layout is set up.
        version_name.setText(getVersion());
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_weclome, R.id.tv_check_update, R.id.tv_phone})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_weclome:
                MobclickAgent.onEvent(this,"about_introduce");
                Intent intent = new Intent(this, AddFunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_check_update:
                MobclickAgent.onEvent(this,"about_update");
                DialogHelper.showLoading(AboutAlmeviaActivity.this, "检查更新中...");
                // The listener is set before update() is called so the result of this check
                // reaches this screen.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                        switch (updateStatus){
                            // already the newest version
                            case 1:
                                Toast.makeText(AboutAlmeviaActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            // request timed out
                            case 3:
                                Toast.makeText(AboutAlmeviaActivity.this, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // The loading dialog is dismissed for every status, including those that
                        // show no toast.
                        DialogHelper.dismissLoading();
                    }
                });
                UmengUpdateAgent.update(this);
                break;
            case R.id.tv_phone:
                MobclickAgent.onEvent(this,"about_400");
                ActivityUtils.callPhone(this,"4000-000-000");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the update agent so a late update result is not delivered to a
        // finished screen.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    /**
     * Appends the installed package's versionName to the version_name string resource, with no
     * separator added. If the package lookup throws, only the resource text is returned.
     */
    public String getVersion() {
        String versionName = getString(R.string.version_name);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName += packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
