/*
 * Handles the result of the chat login started by loginChatOnly. On success it runs the same steps
 * as ChatLoginCallback: it records the session, loads conversations and contacts, and updates the
 * nickname. It opens no chat and shows no dialogs.
 */
package com.almevia.im.utils;

import android.content.Context;
import android.util.Log;

import app.ui.LogUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.almevia.task.TaskApp;

final class SimpleLoginCallback implements EMCallBack{
	final String userId;
	final Context context;
	SimpleLoginCallback(String userId,Context context){
		this.userId = userId;
		this.context = context;
	}
	@Override
	public void onSuccess() {
		TaskApp.getInstance().setSessionId(userId);
		TaskApp.getInstance().setUserName("CHAT_PASSWORD_PLACEHOLDER");
		LogUtils.logWarn("环信登录成功了~~~~~~~~~~~~~~~~~~~~~~~~");
		// Exceptions from loading are only printed, so the nickname update still runs.
		try {
			// 加载所有本地会话
	        EMChatManager.getInstance().loadAllConversations();
	        LoginHelper.loadContacts(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // 更新当前用户的nickname
        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(TaskApp.currentUserNick.trim());
		if (!updatenick) {
			Log.e("LinkUpActivity", "update current user nick fail");
		}
	}
	@Override
	public void onError(int arg0, String arg1) {
	}
	@Override
	public void onProgress(int arg0, String arg1) {
	}

}
