/*
 * Holds one data object with two lists, banner entries and description entries. Both are static
 * nested classes, so they can be created without a CustomTrip instance.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class CustomTrip extends BaseResponse {


	public Data data;
	
	public static class Data{
		public ArrayList<Banner> banner;
		public ArrayList<Desc> desc;
	}
	
	public static class Banner{
		public String id;
		public String ccontent;
		public int ctype;
		public String ctypename;
		public String desn;
		public String photo;
		public String title;
		public int sorts;
	}
	
	public static class Desc{
		public String desc_photo;
		public String desc_value;
	}

}
