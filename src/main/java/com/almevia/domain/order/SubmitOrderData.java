/*
 * Order summary response: data holds the number, product, counts, price, contact and coupon.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.io.Serializable;

/**
 * BaseResponse is not Serializable, so its fields are not written out and come back as defaults
 * after deserialization.
 */
public class SubmitOrderData extends BaseResponse implements Serializable{
	public Data data;

	public static class Data implements Serializable {
		public String order_no;
		public String product_name;
		public String cate_name;
		public String orderid;
		public String trip_time;
		public String child_num;
		public String adult_num;
		public double price;
		public String contact_name;
		public String contact_mobile;
		public int coupon;
		public String order_createtime;

	}

}
