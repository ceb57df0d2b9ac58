/*
 * Holds one seller's profile with a rating, a service count, products and destination cities.
 */
package com.almevia.domain.tracker;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelTrackerDetail extends BaseResponse implements Serializable{


	public DataEntity data;
	
	/**
	 * DataEntity is inner, not static, so serializing it also writes its enclosing
	 * TravelTrackerDetail through the hidden outer reference.
	 */
	public class DataEntity implements Serializable{
		public int uid;
		public float star;
		public int service_times;
		public String headphoto;
		public String nickname;
		public String coverphoto;
		public String introduce;
		public ArrayList<ProductEntity> product;
		public ArrayList<String> des_city;
		
		public class ProductEntity implements Serializable{
			public int pid;
			public String title;
			public String subtitle;
			public String cover_photo;
			public float low_price;
		}
	}
}
