/*
 * Product row of the search and filter results: ids, title, type names, price, and photo and city
 * strings. It has only getters, so every field is set by whatever builds the object and never
 * through this class.
 */
package com.almevia.domain.search;

import java.io.Serializable;

/**
 * A product row of the search and filter results.
 */
public class ProductItem implements Serializable {
	/**
	 * Serializable works without extra handling because every field here is a String or a double.
	 */
	private String pid;
	private String uid;
	private String title;
	private String typenames;
	private double price;
	private String seller_photo;
	private String cover_photo;
	private String city_names;

	public String getPid() {
		return pid;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getTypenames() {
		return typenames;
	}

	public double getPrice() {
		return price;
	}

	public String getSeller_photo() {
		return seller_photo;
	}

	public String getCover_photo() {
		return cover_photo;
	}

	public String getCity_names() {
		return city_names;
	}
}
