/*
 * Handles the result of the chat login started by LoginHelper.login. On success it records the
 * session, loads local conversations and contacts, updates the user's nickname and opens the chat
 * with the partner. On failure it posts LoginErrorRunnable to the activity. While the login is in
 * progress it shows a loading dialog.
 */
package com.almevia.im.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.ui.DialogHelper;
import app.ui.LogUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.almevia.task.TaskApp;

final class ChatLoginCallback implements EMCallBack{
	final String userId;
	final Context context;
	final String toChatUsername;
	final String nickname;
	final String avatar;
	final Activity activity;
	/**
	 * userId holds the logged-in uid and toChatUsername the chat partner, the argument order of
	 * LoginHelper.login.
	 */
	ChatLoginCallback(String userId, Context context, String toChatUsername, String nickname, String avatar, Activity activity){
		this.userId = userId;
		this.context = context;
		this.toChatUsername = toChatUsername;
		this.nickname = nickname;
		this.avatar = avatar;
		this.activity = activity;
	}
	@Override
	public void onSuccess() {
		TaskApp.getInstance().setSessionId(userId);
		TaskApp.getInstance().setUserName("CHAT_PASSWORD_PLACEHOLDER");
		LogUtils.logWarn("环信登录成功了~~~~~~~~~~~~~~~~~~~~~~~~");
		// Any exception while loading conversations or contacts is only printed, so the nickname
		// update and opening the chat still run.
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
		LoginHelper.openChat(context, toChatUsername, nickname, avatar);
		DialogHelper.dismissAll();
	}
	@Override
	public void onError(int arg0, String arg1) {
		// Posted through runOnUiThread so that dismissing dialogs and showing the toast run on the
		// activity's UI thread.
		activity.runOnUiThread(new LoginErrorRunnable(this));
	}
	@Override
	public void onProgress(int arg0, String arg1) {
		// Called for each progress report, so the loading dialog is requested again each time.
		DialogHelper.showLoadingWithMessage(context, "聊天服务器登录中...");
	}
}
