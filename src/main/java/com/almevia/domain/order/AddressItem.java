package com.almevia.domain.order;

import java.io.Serializable;

/**
 * A delivery address of the user; selected is set on the device only.
 */
public class AddressItem implements Serializable {

	private String id;
	private String name;
	private String phone;
	private String address;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
