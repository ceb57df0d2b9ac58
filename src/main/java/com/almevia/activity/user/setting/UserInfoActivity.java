/*
 * Edits the user's profile. On start it loads the profile and fills the fields; save posts the
 * edited nickname, name and email. A tap on the head offers camera or gallery: the camera writes
 * to a new file, and a gallery picture is copied into the cache crop folder. Either file then goes
 * to CropActivity, whose result either uploads the cropped file or retakes the camera picture.
 * headPath carries the file path between each launch and its result. Logout asks the application
 * to log out and closes the screen.
 */
package com.almevia.activity.user.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import actionsheet.TwoActionSheet;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ClickListener;
import app.callback.ResponseCallback;
import app.ui.Base64;
import app.ui.DialogHelper;
import app.ui.ImageUtils;
import app.ui.PrefsHelper;

import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.DetailInfo;
import com.almevia.domain.user.UploadHeadImageData;
import com.almevia.task.AppConstants;
import com.almevia.task.AppState;
import com.almevia.task.EventKeys;
import com.almevia.task.TaskApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;

/**
 * 个人资料: loads and saves the profile, takes a new head picture (camera or gallery, then
 * CropActivity, then upload) and logs out.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Here onActivityResult matches both the request code and the result code.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.iv_user_head)
    private ImageView iv_user_head;
    @ViewInject(R.id.et_user_nickname)
    private EditText et_user_nickname;
    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(R.id.et_user_email)
    private EditText et_user_email;
    @ViewInject(R.id.tv_user_telephone)
    private TextView tv_user_telephone;

    /** The file the camera writes to or the gallery picture is copied to. */
    private String headPath;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText(getString(R.string.user_info_title));
        ((TextView) findViewById(R.id.bar_right)).setText(getString(R.string.save));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserInfoActivity.this, EventKeys.M_INFO_BACK);
                finish();
            }
        });
        // initData is called here to load the profile once the views are injected.
        initData();
    }

    @Override
    protected void initData() {
        ApiClient.post(ApiClient.ApiUrls.userDetailUrl, userParams(), new ResponseCallback(this, "") {
            @Override
            public void dealResponseInfo(String result) {
                DetailInfo info = JsonUtils.fromJson(result, DetailInfo.class);
                // Fills the fields from the response; showHead also stores the head URL in
                // preferences.
                et_user_nickname.setText(info.data.nickname);
                et_user_name.setText(info.data.name);
                et_user_email.setText(info.data.email);
                tv_user_telephone.setText(info.data.telephone);
                showHead(info.data.useravart);
            }
        });
    }

    /**
     * Builds a new map on each call, so save and upload add keys without affecting each other.
     */
    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefsHelper.getString(this, "uid"));
        params.put("authcode", PrefsHelper.getString(this, "authcode"));
        return params;
    }

    private void showHead(String url) {
        // Updates the "head_ico" preference whenever a head is shown, from the profile load or
        // from an upload.
        PrefsHelper.putString(this, "head_ico", url);
        imageLoader.displayImage(url, iv_user_head, TaskApp.getInstance().createUserHeadOptions());
    }

    @OnClick({R.id.bar_right, R.id.iv_user_head, R.id.tv_logout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bar_right:
                MobclickAgent.onEvent(this, EventKeys.M_INFO_SAVE);
                save();
                break;
            case R.id.iv_user_head:
                MobclickAgent.onEvent(this, EventKeys.M_INFO_HEAD);
                TwoActionSheet.show(this, getString(R.string.user_info_camera), getString(R.string.user_info_gallery),
                        new ClickListener() {
                            @Override
                            public void onClick(int action) {
                                // The TITLE action takes a camera picture into a new file named by
                                // a random UUID under AppConstants.CACHE_DIR; any other action
                                // opens the system gallery picker.
                                if (action == TwoActionSheet.TITLE) {
                                    takePicture(AppConstants.CACHE_DIR + UUID.randomUUID().toString() + ".jpg");
                                } else {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                                }
                            }
                        }, null);
                break;
            case R.id.tv_logout:
                MobclickAgent.onEvent(this, EventKeys.M_INFO_LOGOUT);
                ((TaskApp) getApplication()).logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                finish();
                break;
        }
    }

    private void save() {
        HashMap<String, String> params = userParams();
        params.put("nickname", et_user_nickname.getText().toString().trim());
        params.put("name", et_user_name.getText().toString().trim());
        params.put("email", et_user_email.getText().toString().trim());
        ApiClient.post(ApiClient.ApiUrls.updateInfoUrl, params, new ResponseCallback(this, "正在保存...") {
            @Override
            public void dealResponseInfo(String result) {
                // Stored under the "nikename" key that the login screens use; the field is read
                // again when the response arrives.
                PrefsHelper.putString(UserInfoActivity.this, "nikename", et_user_nickname.getText().toString().trim());
                DialogHelper.showToast(UserInfoActivity.this, "保存成功", false);
            }
        });
    }

    private void takePicture(String path) {
        // Kept in a field because the camera result carries no path; onActivityResult passes
        // headPath to crop.
        headPath = path;
        // Creates the parent folders for the camera app to write into; mkdirs returns false if
        // they already exist, and that result is ignored.
        new File(path).getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** id 1: a camera picture, which CropActivity offers to retake; otherwise a gallery one. */
    private void crop(String path, int id) {
        // Puts this screen and the application context into the shared AppState before
        // CropActivity starts.
        AppState.topActivity = this;
        AppState.appContext = getApplicationContext();
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("head_ico", path);
        intent.putExtra("id", id);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera success: the picture is at headPath and is cropped with id 1, so a retake can be
        // offered.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            crop(headPath, 1);
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            try {
                File cropDir = new File(getCacheDir(), ImageUtils.CROP_DIR);
                cropDir.mkdirs();
                headPath = new File(cropDir, UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(headPath);
                byte[] buffer = new byte[8192];
                // Copying stops when read returns 0 or -1, the end-of-stream value.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                crop(headPath, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CROP && resultCode == 3) {
            upload(data.getStringExtra("head_ico"));
        } else if (requestCode == REQUEST_CROP && resultCode == 4) {
            // A retake reuses the returned path, so the new camera picture replaces that file.
            takePicture(data.getStringExtra("head_ico"));
        }
    }

    /** Sends the cropped picture, Base64 encoded, and shows the head the server keeps. */
    private void upload(String path) {
        HashMap<String, String> params = userParams();
        try {
            // The whole file is read into memory before encoding; if reading fails the method
            // returns before any request.
            params.put("headphoto", Base64.encode(Files.readAllBytes(new File(path).toPath())));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ApiClient.post(ApiClient.ApiUrls.uploadAvatarUrl, params, new ResponseCallback(this, "正在上传头像...") {
            @Override
            public void dealResponseInfo(String result) {
                UploadHeadImageData upload = JsonUtils.fromJson(result, UploadHeadImageData.class);
                // Shows the URL the server returns, not the local file.
                showHead(upload.data.useravart);
            }
        });
    }
}
