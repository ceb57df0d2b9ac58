/*
 * Full-screen viewer for one chat image. setConentView puts a PhotoView under the container's
 * other children, then picks a source. A local uri wins over a remote path, and with neither
 * nothing is loaded. A remote image is downloaded to the path ImagePathUtil derives for it and is
 * then shown like a local file. showImage uses a cached bitmap when one exists and otherwise loads
 * the file in a background task, given the screen size.
 */
package com.almevia.im.at;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.chat.media.PhotoLoadTask;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.im.utils.BitmapCache;
import com.almevia.im.utils.ImagePathUtil;
import com.almevia.views.photoView.PhotoView;

/**
 * The big image of an image message: the local file given as extra "uri", or the server's
 * image given as extra "remotepath", downloaded first. A tap closes it.
 */
public class ShowBigImage extends BaseActivity {
	@ViewInject(R.id.fl_big_image)
	private FrameLayout container;
	@ViewInject(R.id.pb_load_local)
	private ProgressBar progressBar;
	private PhotoView photoView;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_show_big_image);
		ViewUtils.inject(this);
		photoView = new PhotoView(this);
		// Index 0 puts the photo beneath the progress bar, so the bar stays visible over it.
		container.addView(photoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null) {
			// Only the path of the uri is used, so the uri is expected to name a local file.
			showImage(uri.getPath());
		} else if (remotePath != null) {
			downloadImage(remotePath);
		}
	}

	private void showImage(String path) {
		// On a cache hit no task runs and the progress bar is not touched.
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(path);
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		} else {
			Point size = ActivityUtils.getScreenSize(this);
			new PhotoLoadTask(this, path, photoView, progressBar, size.x, size.y).execute(new Void[0]);
		}
	}

	/** 先从服务器下载大图，再显示 */
	private void downloadImage(String remotePath) {
		final String localPath = ImagePathUtil.getImagePath(remotePath);
		// The bar shows before the download starts. On error it is hidden and a toast explains. On
		// success, what happens to the bar is left to the path showImage takes.
		progressBar.setVisibility(View.VISIBLE);
		EMChatManager.getInstance().downloadFile(remotePath, localPath, new EMCallBack() {
			@Override
			public void onSuccess() {
				showImage(localPath);
			}

			@Override
			public void onError(int code, String error) {
				progressBar.setVisibility(View.INVISIBLE);
				DialogHelper.showToast(ShowBigImage.this, getString(R.string.chat_download_fail), false);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
