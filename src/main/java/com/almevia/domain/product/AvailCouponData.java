/*
 * Wraps a bare list of coupons and reuses CoupanList.Coupon as the element type.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;
import com.almevia.domain.user.CoupanList;

import java.util.ArrayList;

public class AvailCouponData extends BaseResponse {


	public ArrayList<CoupanList.Coupon> data;

}
