// Stand-in for the AndBase framework (outside code not served by any registry): Base64 without line breaks.
package com.ab.util;

import android.util.Base64;

public class AbBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
