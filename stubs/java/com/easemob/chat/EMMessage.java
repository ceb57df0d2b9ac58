/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: one chat
 * message, a text or an image, with the members the app reads.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public enum Type {
		TXT, IMAGE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	/** For a sent message: the partner has read it. For a received one: the read ack went out. */
	public boolean isAcked;

	String msgId;
	String from;
	String to;
	Type type;
	String text;
	String localUrl;
	String remoteUrl;

	private EMMessage() {
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage message = createSendMessage(Type.TXT, to);
		message.text = text;
		return message;
	}

	/** An image from a file on the device; sending uploads it. */
	public static EMMessage createImageSendMessage(String filePath, String to) {
		EMMessage message = createSendMessage(Type.IMAGE, to);
		message.localUrl = filePath;
		return message;
	}

	private static EMMessage createSendMessage(Type type, String to) {
		EMMessage message = new EMMessage();
		message.msgId = UUID.randomUUID().toString();
		message.direct = Direct.SEND;
		message.type = type;
		message.to = to;
		return message;
	}

	/** The copy the partner receives. */
	EMMessage receivedCopy() {
		EMMessage message = new EMMessage();
		message.msgId = msgId;
		message.direct = Direct.RECEIVE;
		message.from = from;
		message.to = to;
		message.type = type;
		message.text = text;
		message.remoteUrl = remoteUrl;
		message.status = type == Type.IMAGE ? Status.INPROGRESS : Status.SUCCESS;
		return message;
	}

	/** Only one-to-one chats are held here. */
	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/** The image file on the device that sent it. */
	public String getLocalUrl() {
		return localUrl;
	}

	/** Where the server keeps the image; null until it is uploaded. */
	public String getRemoteUrl() {
		return remoteUrl;
	}
}
