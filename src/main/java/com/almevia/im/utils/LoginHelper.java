/*
 * Entry points for the chat login. login opens a chat directly when the chat client already
 * reports a login. Otherwise it logs in with the uid stored in preferences and lets
 * ChatLoginCallback open the chat afterwards. The success callbacks use loadContacts and openChat.
 */
package com.almevia.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ui.LogUtils;
import app.ui.PrefsHelper;

import chat.AppDataManager;

import dao.UserDao;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.almevia.im.at.ChatActivity;
import com.almevia.im.domain.User;
import com.almevia.task.TaskApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHelper {
	
	public static boolean isLogin(Context context){
		// Reads the app's own "islogin" preference flag, which is separate from the chat client
		// state checked below.
		return PrefsHelper.getBoolean(context, "islogin");
	}
	
	public static boolean isChatLoggedIn(Context context){
		// The context argument is not used; the state comes from AppDataManager.
		return AppDataManager.getInstance().isLoggedIn();
	}
	
	public static void login(Context context,Activity activity,String userId,String nickname,String avatar){
		if(isChatLoggedIn(context)){
			openChat(context,userId,nickname,avatar);
		} else {
			// The nickname must be stored before login, because the success callback trims it.
			TaskApp.currentUserNick = PrefsHelper.getString(context, "nikename");
			String username = PrefsHelper.getString(context, "uid");
			String password = "CHAT_PASSWORD_PLACEHOLDER";
			// username is the user's own uid and userId the chat partner, matching the callback's
			// constructor order.
			EMChatManager.getInstance().login(username, password, new ChatLoginCallback(username,context,userId,nickname,avatar,activity));
		}
	}
	
	/**
	 * Same login as the chat login above, but no chat is opened and login errors are ignored.
	 */
	public static void loginChatOnly(Context context){
		if(!isChatLoggedIn(context)){
			TaskApp.currentUserNick = PrefsHelper.getString(context, "nikename");
			String username = PrefsHelper.getString(context, "uid");
			String password = "CHAT_PASSWORD_PLACEHOLDER";
			EMChatManager.getInstance().login(username, password, new SimpleLoginCallback(username,context));
		}
	}
	
	/**
	 * Throws EaseMobException to the caller; both callbacks catch it and only print it.
	 */
	static void loadContacts(Context context) throws EaseMobException{
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		LogUtils.logWarn("----------------" + usernames.toString());
		EMLog.d("roster", "contacts size: " + usernames.size());
		// Keying by username collapses duplicate contact names into one entry. Each User gets only
		// a username, with no nick or avatar.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			userlist.put(username, user);
		}
		
		// Replaces the app's in-memory user map with the contacts, then writes the same users to
		// the database.
		TaskApp.getInstance().setUsers(userlist);
		// 存入db
		UserDao dao = new UserDao(context);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveUsers(users);
	}
	
	/**
	 * Saves the partner's nick and avatar under userId before starting ChatActivity, which
	 * receives the same userId as its "userId" extra.
	 */
	static void openChat(Context context,String userId,String nickname,String avatar){
		UserDao dao = new UserDao(context);
		User touser = new User();
		touser.setNick(nickname);
		touser.setUsername(userId);
		touser.setAvatar(avatar);
		dao.saveUser(touser);
		Intent chatIntent = new Intent();
        chatIntent.setClass(context, ChatActivity.class);
        chatIntent.putExtra("userId", userId);
        context.startActivity(chatIntent);
	}
}
