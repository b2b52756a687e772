// Stand-in for the AndBase framework (outside code not served by any registry): JSON request parameters.
package com.ab.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbJsonParams {

	private static final Gson GSON = new Gson();
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public AbJsonParams() {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The request body: a flat JSON object of the put values. */
	public String getJson() {
		return GSON.toJson(params);
	}
}
