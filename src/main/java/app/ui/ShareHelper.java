/*
 * Passes one share (picture, link, title and text) to the shared UMSocialService, using the
 * activity given to getInstance.
 */
package app.ui;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：图片、链接、标题和文字交给分享服务。
 */
public class ShareHelper {

	public static final UMSocialService socialService = new UMSocialService();
	private Activity activity;

	private ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Makes a new helper on each call, not a singleton.
	 */
	public static ShareHelper getInstance(Activity activity) {
		return new ShareHelper(activity);
	}

	public void shareWithImage(String imageUrl, String targetUrl, String title, String text) {
		socialService.share(activity, imageUrl, targetUrl, title, text);
	}
}
