/*
 * Holds a paged coupon list and a msg string. Coupon is also reused by AvailCouponData.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CoupanList extends BaseResponse {


    public Data data;

    public static class Data{
        public ArrayList<Coupon> coupon;
        public Pager pager;
        public String msg;
    }

    public static class Pager{
        public int page;
        public int length;
    }

    /**
     * Only Coupon implements Serializable, so a single coupon can be serialized without its list
     * wrapper.
     */
    public static class Coupon implements Serializable{

        public int id;
        public  String name;
        public int cost;
        public String photo;
        public String code;
        public String addtime;
        public int uid;
        public long time_out;
        public int is_used;
        public int is_timeout;

        /**
         * selected defaults to false and sits beside the coupon's data fields.
         */
        public boolean selected;
    }


}
