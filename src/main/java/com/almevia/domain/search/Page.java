package com.almevia.domain.search;

/**
 * Paging of the search and filter results: total is the count of all matching products.
 */
public class Page {
	private int total;

	public int getTotal() {
		return total;
	}
}
