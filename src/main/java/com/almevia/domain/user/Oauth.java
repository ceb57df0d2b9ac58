/*
 * Holds a status int and a user record. Every User field is a String, including id, groupid,
 * addtime and coupon, unlike the int, long and double types LoginData.Data uses for those names.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class Oauth extends BaseResponse {

    public Data data;

    public static class Data{
        /**
         * This status is an int beside the user object and is separate from User.status, which is
         * a String.
         */
        public int status;
        public User user;
    }

    public static class User{
        public String id;
        public String username;
        public String nikename;
        public String head_ico;
        public String groupid;
        public String email;
        public String telephone;
        public String pay_ps;
        public String status;
        public String addtime;
        public String updatetime;
        public String lastlogintime;
        public String authcode;
        public String src;
        public String device;
        public String app_im_uuid;
        public String contract;
        public String enable_ub;
        public String ub_research;
        public String ub;
        public String seller_groupid;
        public String org_userid;
        public String seller_fans;
        public String coupon;
    }
}
