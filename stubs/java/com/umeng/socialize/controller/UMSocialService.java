/*
 * Stand-in for Umeng social (com.umeng.socialize), which no registry here serves: third-party
 * sign-in. No platform is reached; each platform hands back one stand-in identity per install
 * (kept in the app's prefs), so signing in again with a platform gives the same account.
 * share() hands the title, text and link to the system share sheet (the picture goes by its address
 * in the text); no platform sign-in (SSO) waits for a result, so
 * getConfig().getSsoHandler(requestCode) finds no handler.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void share(Activity activity, String imageUrl, String targetUrl, String title, String text) {
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			body.append(text).append('\n');
		}
		body.append(targetUrl);
		if (!TextUtils.isEmpty(imageUrl)) {
			body.append('\n').append(imageUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		activity.startActivity(Intent.createChooser(send, title));
	}

	/**
	 * Answers on the main thread with uid, access_token, screen_name and profile_image_url.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
		String uid = prefs.getString(platform.name(), null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(platform.name(), uid).commit();
		}
		final Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		value.putString("screen_name", platform.name() + "_" + uid.substring(0, 6));
		value.putString("profile_image_url", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}
}
