/*
 * Holds one address. The region names and their ids are all Strings here, whereas AreaList uses
 * int ids.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class GetAddressInfo extends BaseResponse {


	public DataEntity data;
	
	public class DataEntity{
		public String id;
		public String zipcode;
		
		public String province;
		public String city;
		public String area;
		
		public String proid;
		public String cityid;
		public String areaid;
		
		public String address;
		public String name;
		public String phone;
	}

}
