package com.almevia.domain.order;

import com.almevia.base.BaseResponse;

import java.util.List;

/**
 * The travellers of the user.
 */
public class GuestListData extends BaseResponse {

	private List<Guest> data;

	public List<Guest> getData() {
		return data;
	}
}
