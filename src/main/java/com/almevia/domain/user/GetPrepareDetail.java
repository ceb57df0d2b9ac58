/*
 * Holds a cover string and a list of photo and content details. Every field has an initializer, so
 * none is null right after construction.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class GetPrepareDetail extends BaseResponse {

    public Data data = new Data();

    public class Data{
        public String cover = "";
        public ArrayList<Detail> detail = new ArrayList<>();
    }

    public class Detail{
        public String photo = "";
        public String content = "";
    }

}
