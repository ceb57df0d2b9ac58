package com.almevia.domain.search;

import com.almevia.base.BaseResponse;

import java.util.List;

/**
 * Filter results: one page of products and the total.
 */
public class FilterResultData extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ProductItem> list;
		private Page page;

		public List<ProductItem> getList() {
			return list;
		}

		public Page getPage() {
			return page;
		}
	}
}
