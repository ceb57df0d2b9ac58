/*
 * Wraps a single msg string in a static nested data object.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

public class GetSmsCode extends BaseResponse {


	public Data data;
	
	public static class Data{
		public String msg;
	}

}
