/*
 * Holds a paged list of sellers, each with a uid, a star rating, a photo, a nickname and
 * destination cities.
 */
package com.almevia.domain.tracker;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TravelTracker extends BaseResponse{


	/**
	 * data is created eagerly, so it is non-null right after construction, but its pager and
	 * seller stay null until set.
	 */
	public DataEntity data = new DataEntity();
	
	public class DataEntity{
		
		public PagerEntity pager;
		
		public List<SellerEntity> seller;
		
		public class PagerEntity{
			public int page;
			public int length;
		}
		
		public class SellerEntity{
			
			public int uid;
			
			public float star;
			public String headphoto;
			public String nickname;
			
			public ArrayList<String> des_city;
		}
	}


}
