/*
 * Holds location choices and recommendations, which are split into themes and products. Each
 * Location carries lists of cities and countries plus one continent. The isSelected flags on City,
 * Country and Continent default to false and sit beside the data fields.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class RecommendData  extends BaseResponse{

	public Data data;
	
	public static class Data{
		public ArrayList<Location> location;
		public Recomm recomm;
	}
	
	public static class Location{
		public ArrayList<City> city;
		public ArrayList<Country> country;
		/**
		 * continent is a single object, while city and country are lists.
		 */
		public Continent continent;
	}
	
	public static class City{
		public String id;
		public String pid;
		public String name;
		public boolean isSelected;
	}
	
	public static class Country{
		public String id;
		public String pid;
		public String name;
		public boolean isSelected;
	}
	
	public static class Continent{
		public String id;
		public String name;
		public boolean isSelected;
	}
	
	public static class Recomm{
		public ArrayList<Theme> theme;
		public ArrayList<ReProduct> product;
	}
	
	public static class Theme{
		public String id;
		public String ccontent;
		public String ctypename;
		public String title;
		public String photo;
	}
	
	public static class ReProduct{
		public String id;
		public String pid;
		/**
		 * price is a String here, unlike ProductList.Product.low_price, which is a double.
		 */
		public String price;
		public String photo;
		public String title;
		public int price_unit;
	}
	
}
