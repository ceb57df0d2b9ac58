/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: the chat
 * client, with only the members the app calls. A login answers for the users the replacement
 * backend knows (the chat user name is the app uid). The chat server lives in this process, in
 * memory: each user's conversations, and the uploaded images by their remote path. A message
 * sent to a user goes into both users' conversations.
 */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** The server's conversations: owner's user name, then the partner's. */
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** The server's uploaded images by remote path. */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		PathUtil.getInstance().initDirs(context);
	}

	/**
	 * Answers on the main thread: onProgress, then onSuccess for a user the backend knows, else
	 * onError.
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(0, null);
				if (isKnownUser(username)) {
					currentUser = username;
					callback.onSuccess();
				} else {
					callback.onError(-1, "user " + username + " not found");
				}
			}
		});
	}

	/** An app user, or a steward (a tracker of the backend's catalogue). */
	private static boolean isKnownUser(String username) {
		try {
			int id = Integer.parseInt(username);
			for (JsonElement tracker : backend.Backend.catalogue.getAsJsonArray("trackers")) {
				if (tracker.getAsJsonObject().get("uid").getAsInt() == id) {
					return true;
				}
			}
			synchronized (backend.Store.class) {
				return backend.Store.users.containsKey(id);
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Brings down the thumbnails of the received images that are not on the device yet. */
	public synchronized void loadAllConversations() {
		if (!conversations.containsKey(currentUser)) {
			return;
		}
		for (EMConversation conversation : conversations.get(currentUser).values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.direct == EMMessage.Direct.RECEIVE && message.type == EMMessage.Type.IMAGE
						&& message.status != EMMessage.Status.SUCCESS) {
					asyncFetchMessage(message);
				}
			}
		}
	}

	/** The logged-in user's conversation with the given user. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	private static EMConversation conversationOf(String owner, String partner) {
		if (!conversations.containsKey(owner)) {
			conversations.put(owner, new HashMap<String, EMConversation>());
		}
		if (!conversations.get(owner).containsKey(partner)) {
			conversations.get(owner).put(partner, new EMConversation());
		}
		return conversations.get(owner).get(partner);
	}

	/**
	 * Puts the message into the sender's conversation at once; then, on the main thread, uploads
	 * an image, puts a copy into the partner's conversation and tells the callback.
	 */
	public synchronized void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.from = currentUser;
		message.status = EMMessage.Status.INPROGRESS;
		conversationOf(message.from, message.to).addMessage(message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(message);
					callback.onSuccess();
				} catch (IOException e) {
					message.status = EMMessage.Status.FAIL;
					callback.onError(-1, e.toString());
				}
			}
		});
	}

	private synchronized void deliver(EMMessage message) throws IOException {
		if (message.type == EMMessage.Type.IMAGE) {
			String remoteUrl = "chatfiles/" + message.msgId + "_" + new File(message.localUrl).getName();
			files.put(remoteUrl, read(new File(message.localUrl)));
			message.remoteUrl = remoteUrl;
		}
		message.status = EMMessage.Status.SUCCESS;
		conversationOf(message.to, message.from).addMessage(message.receivedCopy());
	}

	/** Brings down the thumbnail of a received image, into the chat image folder as "th" + name. */
	public synchronized void asyncFetchMessage(EMMessage message) {
		String name = message.remoteUrl.substring(message.remoteUrl.lastIndexOf("/") + 1);
		try {
			write(files.get(message.remoteUrl), new File(PathUtil.getInstance().getImagePath(), "th" + name));
			message.status = EMMessage.Status.SUCCESS;
		} catch (IOException e) {
			message.status = EMMessage.Status.FAIL;
		}
	}

	/** Writes an uploaded image to the local path, then tells the callback on the main thread. */
	public void downloadFile(final String remoteUrl, final String localFilePath, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (EMChatManager.this) {
						write(files.get(remoteUrl), new File(localFilePath));
					}
					callback.onSuccess();
				} catch (IOException e) {
					callback.onError(-1, e.toString());
				}
			}
		});
	}

	/** Tells the sender that the logged-in user has read the message. */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		for (EMMessage message : conversationOf(from, currentUser).getAllMessages()) {
			if (message.msgId.equals(msgId)) {
				message.isAcked = true;
			}
		}
	}

	private static byte[] read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(byte[] data, File file) throws IOException {
		if (data == null) {
			throw new IOException("no file on the server");
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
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
