// Stand-in for the AndBase framework (outside code not served by any registry): view size helpers.
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	/** dp times the display density, unrounded. */
	public static float dip2px(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
