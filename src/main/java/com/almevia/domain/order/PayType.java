package com.almevia.domain.order;

import com.almevia.pay.PayFactory;

/**
 * One row of the pay-type list: its icon, name, description and the provider it starts.
 */
public class PayType {

	private int icon;
	private String name;
	private String desc;
	private PayFactory.PayType payType;

	public PayType(int icon, String name, String desc, PayFactory.PayType payType) {
		this.icon = icon;
		this.name = name;
		this.desc = desc;
		this.payType = payType;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public PayFactory.PayType getPayType() {
		return payType;
	}
}
