// Stand-in for the AndBase framework (outside code not served by any registry): debug log with a global switch.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

	private static volatile boolean enabled = true;

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(Context context, String msg) {
		d(context.getClass().getSimpleName(), msg);
	}

	/** Silences all logging of this class for the process. */
	public static void closeAll() {
		enabled = false;
	}
}
