// Stand-in for the AndBase framework (outside code not served by any registry): string checks and date padding.
package com.ab.util;

import java.util.regex.Pattern;

public class AbStrUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** True for null, empty and blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A mainland China mobile number: 11 digits starting with 1. */
	public static Boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static Boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** Zero-pads every single-digit number: "2016-3-5" gives "2016-03-05", "7:5" gives "07:05". */
	public static String dateTimeFormat(String str) {
		return str == null ? null : str.replaceAll("(?<!\\d)(\\d)(?!\\d)", "0$1");
	}
}
