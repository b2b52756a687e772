// Stand-in for the AndBase framework (outside code not served by any registry): date formatting in the default locale and time zone.
package com.ab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** Null when text is null or does not parse. */
	public static Date getDateByFormat(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	/** Whole minutes from date2 to date1, positive when date1 is later. */
	public static int getOffectMinutes(long date1, long date2) {
		return (int) ((date1 - date2) / 60000L);
	}

	/** Whole hours from date2 to date1, positive when date1 is later. */
	public static int getOffectHour(long date1, long date2) {
		return (int) ((date1 - date2) / 3600000L);
	}
}
