/*
 * Runs on the UI thread after a failed chat login: it closes every dialog, then shows a failure
 * toast using the callback's context.
 */
package com.almevia.im.utils;

import app.ui.DialogHelper;

class LoginErrorRunnable implements Runnable{
	final ChatLoginCallback callback;
	LoginErrorRunnable(ChatLoginCallback callback){
		this.callback = callback;
	}
	public void run() {
		DialogHelper.dismissAll();
		DialogHelper.showToast(callback.context, "聊天服务器登录失败，请稍后重试！", false);
	}
}
