/*
 * Holds a registered user's record plus a nested return_msg with msg and status strings.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

/**
 * @category {用户注册返回数据实体}
 */
public class RegsiterData extends BaseResponse {

    /**
     * data, return_msg and every String field have initializers, so none is null right after
     * construction, and numeric fields start at zero.
     */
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
        public String app_im_uuid = "";
        public int groupid;
        public ReturnData return_msg = new ReturnData();

        public int device;
    }

    public static class ReturnData{
        public String msg = "";
        public String status = "";
    }
}
