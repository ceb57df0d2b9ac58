package com.almevia.activity.user;

import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;

/**
 * Shows a static screen titled like the about page, with its own layout and the same version text
 * built by getVersion. The back arrow closes the screen.
 */
public class AddFunctionActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tv_version_name)
    private TextView tv_version_name;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_new_version);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText("关于旅途");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_version_name.setText(getVersion());
    }

    /**
     * Joins the version_name resource and the installed versionName with no separator; if the
     * package lookup fails, only the resource text is returned.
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
