/*
 * Holds one destination's info, its paging, a list of type counts and a product list. All of these
 * are non-static inner classes, so each instance is tied to an enclosing DestinationDetail.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class DestinationDetail extends BaseResponse {


	public DataEntity data;
	
	public class DataEntity{
		public Info info;	
		public Page page;
		public ArrayList<Types> types;	
		/**
		 * The element type is the nested ProductList, with an int pid and a float price.
		 */
		public ArrayList<ProductList> list;
	}
	
	public class Info{
		public String cid;
		public String name;
		public String name_en;
		public String seller_c;
		public String pic;
		public String weather;
	}
	
	/**
	 * This nested ProductList is a separate class from com.almevia.domain.product.ProductList.
	 * Inside this file the name means this one.
	 */
	public class ProductList{
		public String city_names;
		public String cover_photo;
		public int pid;
		public float price;
		public String seller_photo;
		public String title;
		public int type;
		public String typenames;
		public int uid;
	}
	
	public class Page{
		public int page;
		public int total;
	}
	
	public class Types{
		public int count;
		public int id;
		public String name;
	}

}
