/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: the chat
 * client, with only the members the app calls.
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private Context context;
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
