package com.almevia.domain.search;

import com.almevia.base.BaseResponse;

import java.util.List;

/**
 * The product type indexes ("0", "1", ...) offered from one departure city.
 */
public class FilterTypes extends BaseResponse {
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
