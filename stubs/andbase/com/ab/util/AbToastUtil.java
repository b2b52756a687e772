// Stand-in for the AndBase framework (outside code not served by any registry): short toasts.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

	/** A short toast; null text shows empty. */
	public static void showToast(Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
