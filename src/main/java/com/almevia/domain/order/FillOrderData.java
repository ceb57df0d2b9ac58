/*
 * Response for filling an order: data holds the product and its packages, and each package holds
 * per-date goods with prices, stock and room size.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.util.List;

public class FillOrderData extends BaseResponse {
	public Data data;

	public static class Data {
		public Product product;// 产品
		public List<Pkg> pkg;// 套餐信息
	}

	public static class Product {
		public int order_type;
		public int type;// 商品类型
		public String credential_type; // 证件类型
		public String child_standard; // 儿童标准
		public String id;
	}

	public static class Pkg {
		/**
		 * Both flags start false, so they stay false unless the response or later code sets them.
		 */
		public boolean isExpire = false;// 标识是否已经过去
		public boolean isSelected = false;
		public List<Good> goods;
		public String package_name; // 套餐名称
		public long min_date;
		public long max_date;
		public String package_id;
	}

	public static class Good {
		public long date;
		public double single_room;// 默认单房差
		public double adult_price;// 成人价
		public double child_price;// 儿童价
		public int stock;// 库存
		public String id; // gid
		public int room_people; // 房间标准人数
	}
}
