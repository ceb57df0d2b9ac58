/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: the chat
 * client, with only the members the app calls. The chat server is the replacement backend: a
 * login answers for the users it knows (the chat user name is the app uid).
 */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private Context context;
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Answers on the main thread: onSuccess for a user the backend knows, else onError. */
	public void login(final String username, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isKnownUser(username)) {
					currentUser = username;
					callback.onSuccess();
				} else {
					callback.onError(-1, "user " + username + " not found");
				}
			}
		});
	}

	private static boolean isKnownUser(String username) {
		try {
			int id = Integer.parseInt(username);
			synchronized (backend.Store.class) {
				return backend.Store.users.containsKey(id);
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Conversations live in memory here, so there is nothing to read back. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		currentUserNick = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
