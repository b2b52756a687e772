// Stand-in for the AndBase framework (outside code not served by any registry): JSON through Gson's default configuration.
package com.ab.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AbJsonUtil {

	private static final Gson GSON = new Gson();

	/** Null for null, empty or unparsable input. */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			Log.w("AbJsonUtil", "bad json: " + json, e);
			return null;
		}
	}

	/** Null for null, empty or unparsable input. */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			return GSON.fromJson(json, typeToken.getType());
		} catch (RuntimeException e) {
			Log.w("AbJsonUtil", "bad json: " + json, e);
			return null;
		}
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
