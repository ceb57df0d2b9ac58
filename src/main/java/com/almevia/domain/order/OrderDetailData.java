/*
 * Response carrying one order's details, nested in data.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

public class OrderDetailData extends BaseResponse {
    public OrderDetail data;
    
    /**
     * OrderDetail is a non-static inner class, so an instance needs an enclosing OrderDetailData
     * and cannot be created on its own.
     */
    public class OrderDetail {
        // 状态
        public String status;
        public String order_no;
        public String product_name;
        public String cate_name;
        public String orderid;
        public String trip_time;
        public int child_num;
        public int adult_num;
        public double price;
        public String contact_name;
        public String contact_mobile;
        /**
         * order_createtime is a long here, unlike the String form in SubmitOrderData.
         */
        public long order_createtime;
        
        public int product_type;
        public String seller_uid;
    }
}
