/*
 * Holds a three-level region tree and a unixtime String. Each ListEntity province holds CityEntity
 * cities, and each city holds AreaEntity areas, all keyed by int ids.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class AreaList extends BaseResponse {


	public DataEntity data;
	
	public class DataEntity{
		public String unixtime;
		public ArrayList<ListEntity> list;
	}
	
	public class ListEntity{
		public int proid;
		public String province;
		public ArrayList<CityEntity> citys;
	}
	
	public class CityEntity{
		public int cityid;
		public String city;
		public ArrayList<AreaEntity> areas;
	}
	
	public class AreaEntity{
		public int areaid;
		public String area;
	}

}
