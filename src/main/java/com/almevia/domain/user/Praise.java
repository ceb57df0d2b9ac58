/*
 * Wraps a single msg string in a static nested data object.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class Praise extends BaseResponse {


	public Data data;
	
	public static class Data{
		public String msg;
	}

}
