/*
 * Holds a paged product list plus labels and location filters. location reuses
 * RecommendData.Location, so both responses share that type.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class ProductList extends BaseResponse{

	public Data data;
	
	public static class Data{
		public Products product;
		public ArrayList<Label> label;
		public ArrayList<RecommendData.Location> location;
	}
	
	public static class Label{
		public String id;
		public String name;
		/**
		 * This is explicitly false, the same as the Java default, so a new Label starts
		 * unselected.
		 */
		public boolean isSelected = false;
	}
	
	public static class Pager{
		public int page;
		public int length;
	}
	
	public static class Products{
		public Pager pager;
		public ArrayList<Product> list;
	}
	
	public static class Product{
		public String pid;
		public String title;
		public String subtitle;
		public int type;
		public double low_price;
		public String cover_photo_url;
		public int cover_photo;
		public int price_unit;
	}

}
