/*
 * Holds a page of notifications with msg, datacount and pagecount. Each SystemNotification is
 * Serializable and keeps every field as a String, including flags such as is_read.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemNotificationList extends BaseResponse{


	public Data data;
	
	public static class Data{
		public String msg;
		/**
		 * datacount is a String, while pagecount is an int.
		 */
		public String datacount;
		public int pagecount;
		public ArrayList<SystemNotification> list;
	}
	
	public static class SystemNotification implements Serializable{
		public String id;
		public String send_uid;
		public String to_uid;
		public String type;
		public String content_id;
		public String content;
		public String add_time;
		public String send_del;
		public String to_del;
		public String is_read;
		public String title;
		public String avatar;
		public String nickname;
	}

}
