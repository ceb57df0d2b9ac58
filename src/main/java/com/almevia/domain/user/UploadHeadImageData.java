/*
 * Wraps one useravart string in a static nested data object.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

/**
 * @category 上传个人头像返回
 */
public class UploadHeadImageData extends BaseResponse {


    public Data data;

    public static class Data{
        public String useravart;
    }
}
