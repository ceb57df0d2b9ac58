/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the form fields of
 * a request, in the order added.
 */
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public List<Map.Entry<String, String>> getBodyParams() {
		return bodyParams;
	}
}
