package chat;

import android.content.Context;

import com.almevia.im.domain.User;
import com.almevia.task.TaskApp;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat-server state: the chat session, its user and the contacts. TaskApp holds the one instance.
 */
public class AppDataManager {
	private String sessionId;
	private String userName;
	private Map<String, User> users = new HashMap<>();

	public static AppDataManager getInstance() {
		return TaskApp.dataManager;
	}

	/** 初始化环信 */
	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	public boolean isLoggedIn() {
		return sessionId != null;
	}

	/** Ends the chat session, then tells the callback. */
	public void logout(EMCallBack callback) {
		sessionId = null;
		userName = null;
		users = new HashMap<>();
		EMChatManager.getInstance().logout(callback);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Map<String, User> getUsers() {
		return users;
	}

	public void setUsers(Map<String, User> users) {
		this.users = users;
	}
}
