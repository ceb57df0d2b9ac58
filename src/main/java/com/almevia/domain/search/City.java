package com.almevia.domain.search;

/**
 * A departure city; sortLetters is its index letter, set by the app.
 */
public class City {
	private String id;
	private String name;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
