/*
 * Holds the logged-in user's record. data and every String field have initializers, so reads
 * before population give non-null values, and numeric fields read as zero.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

/**
 * @category {用户登录返回数据实体}
 */
public class LoginData extends BaseResponse {

    public Data data = new Data();

    public static class Data{

        public int id;
        public String username = "";
        public String nikename = "";
        public String email = "";
        public String telephone = "";
        public String head_ico = "";
        public String src = "";
        public long addtime;
        public long updatetime;
        /**
         * authcode appears here but not in RegsiterData.Data, which nests return_msg instead.
         */
        public String authcode = "";
        public String app_im_uuid = "";
        public int groupid;
        public String msg = "";
        public double coupon;

        public int device;
    }
}
