/*
 * Wraps one comment block and reuses ProductDetail.Comment, with its comment list and pager.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

public class ProCommentData extends BaseResponse {
    public Data data;

    public static class Data{
        public ProductDetail.Comment comment;
    }
}
