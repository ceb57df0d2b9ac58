/*
 * Wraps two String fields, rs and contact_id, in an inner Data class.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class AddPassengerResp extends BaseResponse {
	
	public Data data;
	
	public class Data{
		public String rs;
		public String contact_id;
	}
	
}
