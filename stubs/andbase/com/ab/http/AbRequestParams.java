// Stand-in for the AndBase framework (outside code not served by any registry): multipart request parameters.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	final Map<String, String> strings = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public AbRequestParams() {
	}

	public void put(String key, String value) {
		strings.put(key, value);
	}

	public void put(String key, File file) {
		files.put(key, file);
	}

	@Override
	public String toString() {
		return "AbRequestParams " + strings + " files " + files.keySet();
	}
}
