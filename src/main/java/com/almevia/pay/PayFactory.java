package com.almevia.pay;

import android.app.Activity;

import com.almevia.domain.order.PayOrderResp;

/**
 * Makes the provider for the pay type the user picked.
 */
public class PayFactory {

	public enum PayType {
		ALIPAY("alipay"), UMPAY("soopay");

		/** The code the server lists in support_payments. */
		final String code;

		PayType(String code) {
			this.code = code;
		}
	}

	public static PayProvider create(PayType payType, Activity activity, PayOrderResp.Data payOrder) {
		return new PayProvider(payType, activity, payOrder);
	}
}
