/* Stand-in for xUtils 2's RequestParams, written for this project from its callers: the query-string parameters of one request, in insertion order. */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;

public class RequestParams {
	private final LinkedHashMap<String, String> query = new LinkedHashMap<>();

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public LinkedHashMap<String, String> getQueryStringParams() {
		return query;
	}
}
