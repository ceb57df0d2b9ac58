package com.almevia.domain.search;

import com.almevia.base.BaseResponse;

import java.util.List;

/**
 * Search results: one page of products, the product types they fall in, and the total.
 */
public class SearchResultData extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ProductItem> list;
		private List<Type> types;
		private Page page;

		public List<ProductItem> getList() {
			return list;
		}

		public List<Type> getTypes() {
			return types;
		}

		public Page getPage() {
			return page;
		}
	}
}
