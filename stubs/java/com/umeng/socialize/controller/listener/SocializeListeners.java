/*
 * Stand-in for Umeng social (com.umeng.socialize), which no registry here serves: the sign-in
 * callback.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}
}
