/*
 * Response carrying lists of products and sellers plus paging data, all nested under data.
 */
package com.almevia.domain.customized;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class CustomizedRes extends BaseResponse {

	public Data data;

	public static class Data {
		public ArrayList<Product> products;
		public Page page;
		public ArrayList<Seller> sellers;
	}

	public static class Product {
		public String uid;
		public String city_names;// 出游城市
		public String pid;
		public String title;
		public String seller_photo;
		/**
		 * Price is a long, so only whole amounts fit.
		 */
		public long price;
		public String cover;
	}

	public static class Page {
		/**
		 * total arrives as a String while page is an int.
		 */
		public String total;
		public int page;
	}

	public static class Seller {
		public String uid;
		public String nickname;
		public String headphoto;
	}
}
