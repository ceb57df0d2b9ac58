package com.almevia.pay;

import android.app.Activity;
import android.content.Intent;

import com.almevia.domain.order.PayOrderResp;

import billing.PayService;

/**
 * Hands one order to the payment service of its pay type and reports the answer to the listener
 * on the main thread.
 */
public class PayProvider {

	public interface PayCallback {
		void paySuccess(String message);

		void payCancel(String message);

		void payFail(String message);
	}

	private final PayFactory.PayType payType;
	private final Activity activity;
	private final PayOrderResp.Data payOrder;
	private PayCallback listener;

	PayProvider(PayFactory.PayType payType, Activity activity, PayOrderResp.Data payOrder) {
		this.payType = payType;
		this.activity = activity;
		this.payOrder = payOrder;
	}

	public void setListener(PayCallback listener) {
		this.listener = listener;
	}

	public void pay() {
		PayService.pay(activity, payType.code, payOrder.orderNum, payOrder.price, new PayService.Result() {
			@Override
			public void paid(String message) {
				listener.paySuccess(message);
			}

			@Override
			public void cancelled(String message) {
				listener.payCancel(message);
			}

			@Override
			public void unpaid(String message) {
				listener.payFail(message);
			}
		});
	}

	/**
	 * The payment service answers through its Result, so nothing comes back by activity result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
