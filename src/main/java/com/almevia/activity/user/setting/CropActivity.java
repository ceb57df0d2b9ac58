/*
 * Shows the image at the path passed as head_ico in a ClipImageView and lets the user either
 * accept the clipped area or go back. The intent extras are reread in onResume, so headUrl and id
 * are set before any click. Accepting overwrites the file at headUrl and returns result code 3
 * with that path. Going back returns result code 4 with a new path only when id is 1.
 */
package com.almevia.activity.user.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ui.DialogHelper;
import app.ui.ImageUtils;

import com.freak.crop.ClipImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.task.AppConstants;
import com.almevia.task.AppState;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CropActivity extends BaseActivity {
    @ViewInject(R.id.cliv_src)
    private ClipImageView clipImageView;
    @ViewInject(R.id.tv_again)
    private TextView tv_again;
    /**
     * Path of the image being cropped; it is both the source loaded here and the file written on
     * accept.
     */
    private String headUrl;
    /**
     * Only the value 1 changes behaviour; 0 is used when the extra is absent.
     */
    private int id;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_crop);
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        headUrl = getIntent().getStringExtra("head_ico");
        id = getIntent().getIntExtra("id", 0);
        // Zero width and height are passed to ImageUtils.loadBitmap as given.
        clipImageView.setImageBitmap(ImageUtils.loadBitmap(this, headUrl, 0, 0));
        if (1 == id) {
            tv_again.setText("重拍");
        } else {
            tv_again.setText("重选");
        }
    }

    @OnClick({R.id.tv_again, R.id.tv_ok})
    public void select(View view) {
        switch (view.getId()) {
            case R.id.tv_again:
                // When id is 1, the current file is deleted and a fresh path is returned under
                // result code 4, made of CACHE_DIR plus a random UUID plus .jpg. Otherwise only
                // the crop cache is cleared and no result is set.
                if (1 == id) {
                    new File(headUrl).delete();
                    headUrl = AppConstants.CACHE_DIR + UUID.randomUUID().toString() + ".jpg";
                    Intent intent = new Intent(CropActivity.this, UserInfoActivity.class);
                    intent.putExtra("head_ico", headUrl);
                    setResult(4, intent);
                    ImageUtils
                            .notifyMediaScanner(AppState.topActivity, AppState.appContext, headUrl);
                } else {
                    ImageUtils.clearCropCache(AppState.topActivity);
                }
                finish();
                break;
            case R.id.tv_ok:
                try {
                    // The clipped bitmap overwrites the file at headUrl, which is the same path
                    // returned to the caller. If saving throws, a toast says so and the screen
                    // stays open with no result set.
                    ImageUtils.saveBitmap(headUrl, clipImageView.clip());
                    Intent intent = new Intent(CropActivity.this, UserInfoActivity.class);
                    intent.putExtra("head_ico", headUrl);
                    setResult(3, intent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showToast(this, "保存失败", false);
                }
                break;
            default:
                break;
        }
    }
}
