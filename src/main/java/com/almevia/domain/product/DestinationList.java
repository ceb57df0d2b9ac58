/*
 * Holds a list of areas, each naming a group of countries. Country keeps count as a String, and
 * both inner classes need an enclosing instance.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class DestinationList extends BaseResponse {


	public ArrayList<Area> data;
	
	public class Area{
		public String name;
		public ArrayList<Country> countrys;
	}
	
	public class Country{
		public String count;
		public String id;
		public String name;
		public String name_en;
		public String pic;
	}

}
