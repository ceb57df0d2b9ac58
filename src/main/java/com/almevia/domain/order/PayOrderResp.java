/*
 * Payment page response: data holds the order summary, contact details, supported payments and a
 * list of GuestInfo entries.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class PayOrderResp extends BaseResponse {
	public Data data;

	/**
	 * Data and GuestInfo are non-static inner classes, so each instance needs an enclosing
	 * PayOrderResp.
	 */
	public class Data {
		public String pic;
		public double price;
		public String title;
		public String contact_name;
		public String contact_mobil;
		public String contact_email;
		public String orderNum;
		public String trip_time;
		public int adult_num;
		public int child_num;
		public String create_time;
		public String support_payments;
		public ArrayList<GuestInfo> guest_infos;
	}

	public class GuestInfo {
		public String name;
		public String py_middle_name;
		public String py_last_name;
		public String sex;
		public String id_type;
		public String id_card;
		public String date;
	}
}
