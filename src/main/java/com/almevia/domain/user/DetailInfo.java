/*
 * Holds one user's name, nickname, useravart, telephone and email strings in an inner DataEntity.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

/**
 * @category 个人详细资料
 */
public class DetailInfo extends BaseResponse {


    public DataEntity data;

    public class DataEntity{
        public String name;
        public String nickname;
        public String useravart;
        public String telephone;
        public String email;
    }
}
