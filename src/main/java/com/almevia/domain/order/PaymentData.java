/*
 * Response whose data carries only the trade_no for a payment.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

public class PaymentData extends BaseResponse {

	public Payment data;

	public static class Payment {
		public String trade_no;

	}
}
