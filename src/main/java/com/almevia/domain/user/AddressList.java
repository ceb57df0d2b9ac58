/*
 * Holds a list of addresses, each with an id, the address text, a name and a phone. DataEntity is
 * an inner class, so it needs an enclosing instance.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

/**
 * @category 我的地址
 */
public class AddressList extends BaseResponse {


    public ArrayList<DataEntity> data;

    public class DataEntity{
        public String id;
        public String address;
        public String name;
        public String phone;
    }
}
