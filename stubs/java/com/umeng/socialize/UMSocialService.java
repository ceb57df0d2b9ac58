/*
 * Stand-in for the Umeng social SDK's share service (com.umeng.socialize), which no registry here
 * serves. share() hands the title, text and link to the system share sheet (the picture goes by its
 * address in the text); no platform sign-in (SSO) runs, so c().a(requestCode) finds no handler.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	/** The SSO handlers by request code: none, since no platform sign-in runs. */
	public static class Config {
		public UMSsoHandler a(int requestCode) {
			return null;
		}
	}

	private final Config config = new Config();

	public Config c() {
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
}
