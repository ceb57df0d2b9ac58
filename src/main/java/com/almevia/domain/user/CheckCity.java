/*
 * Wraps one city lookup result: the city id and name as Strings, plus int islike and status
 * fields.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class CheckCity extends BaseResponse {
	
	public SearchCity data;
	
	public static class SearchCity{
		public String cityid;
		public String cityname;
		public int islike;
		public int status;
	}
}
