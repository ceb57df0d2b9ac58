/*
 * Response body whose data field carries the user's list of address items.
 */
package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.util.List;

public class AddressListData extends BaseResponse {

	private List<AddressItem> data;

	public List<AddressItem> getData() {
		return data;
	}
}
