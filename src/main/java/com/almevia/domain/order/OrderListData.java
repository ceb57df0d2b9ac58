/*
 * Paged order list response: data holds the list of orders and a Page, and each order carries its
 * guests as GuestInfoItem entries.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListData extends BaseResponse {

	public Data data;

	/**
	 * Data and Page are non-static inner classes, so they can only exist inside an OrderListData
	 * instance.
	 */
	public class Data {
		public List<OrderListItem> list;
		public Page page;
	}

	public class Page {
		public int page;
		public int length;
	}

	/**
	 * OrderListItem and GuestInfoItem are static and Serializable, so a single order with its
	 * guests can be passed on its own, for example in an Intent extra.
	 */
	public static class OrderListItem implements Serializable {
		public String id;// order id
		public String uid;
		public String product_uid;
		// 订单状态
		public String status;
		public String refund;
		/**
		 * Several counts, like num and people_no, are Strings, while child_num and adult_num are
		 * ints.
		 */
		public String num;// 几份票
		public int child_num;
		public int adult_num;
		public String people_no;// 多人成行人数
		public String is_lock;// 是否下线
		public String product_type;
		public double price; // 总价
		// 订单类型
		public int order_type;
		public String pid;// 商品id
		public String link;// 详情页链接
		public String room_no;
		public String gsid;
		public String gid;
		public String coupon_code;// 优惠码
		public String contact_email;
		public String memo;// 订单备注
		public String cate_name; // 票型名称
		public int admin_id;// 负责客服
		public String contact_mobil;
		public String contact_name;
		public String trip_time;
		public String pay_type;
		public long create_time;// 时间戳
		public String pay_time;
		public String up_time;
		public String time_out;
		public int is_icbc;// 工行支付
		public String src_index;
		public String pay_order_id;// 支付订单号
		public String product_name;

		public String single_room_num; // 单房间数
		public double single_room_total; // 单房间总价
		public String single_room_price; // 单房间单价
		public ArrayList<GuestInfoItem> guest_info;

	}

	public static class GuestInfoItem implements Serializable {
		public String id;
		public String name;
		public String sex;
		public String id_valid;
		public String mobile;
		public String credential;
	}

}
