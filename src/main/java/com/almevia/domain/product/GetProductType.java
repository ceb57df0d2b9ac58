/*
 * Wraps a single int type value in a static nested data object.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

public class GetProductType extends BaseResponse {


	public Data data;
	
	public static class Data{
		public int type;
	}

}
