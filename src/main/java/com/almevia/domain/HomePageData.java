/*
 * Home page response: data holds paging info and a list of items, each with an id, ctype,
 * description, photo and a nested Detail covering the product and its seller.
 */
package com.almevia.domain;

import com.almevia.base.BaseResponse;

import java.util.List;

public class HomePageData extends BaseResponse {
	public Data data;

	public static class Data {
		public Page page;
		public List<Item> list;
	}

	public static class Page {
		public int page;
		public int length;
	}

	public static class Item {
		public String id;
		public int ctype;
		public String desn;
		public String photo;// 图片地址
		public Detail detail;
	}

	public static class Detail {
		public String pid;
		public int type;
		public String city_names;
		public String typenames;
		public String title;
		public String label;
		public String name;// 商品，套餐名字
		/**
		 * price is a double here, while CustomizedRes holds price as a long.
		 */
		public double price;
		public String seller_photo;
		public String url;// 原文链接
		public int uid;// 卖家的uid
		public String nickname;// 卖家昵称
		public String avatar;// 卖家头像
		public String headphoto;
		public String id;
	}
}
