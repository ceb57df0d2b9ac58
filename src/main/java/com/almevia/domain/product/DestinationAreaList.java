/*
 * Holds a list of areas, each with an id and a name. Area is an inner class, so it needs an
 * enclosing instance.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class DestinationAreaList extends BaseResponse {
	
	public ArrayList<Area> data;
	
	public class Area{
		public String id;
		public String name;
	}

}
