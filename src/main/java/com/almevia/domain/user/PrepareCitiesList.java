/*
 * Holds a list of cities with id, cityid, the name fields, uid and pic as Strings. City and the
 * outer class implement Serializable.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PrepareCitiesList extends BaseResponse implements Serializable{
	public List<City> data;

	public static class City implements Serializable{
		public String id;
	    public String cityid;
	    public String cityname;
	    public String cityname_en;
	    public String uid;
	    public String pic;
	}
	
}
