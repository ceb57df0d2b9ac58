package com.almevia.domain.search;

import java.io.Serializable;

/**
 * A product type among the search results; its id goes back to the server as ptype.
 */
public class Type implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
