// Stand-in for the AndBase framework (outside code not served by any registry): screen scaling helper, a no-op here.
package com.ab.view.autolayout;

import android.app.Activity;

/**
 * Only BaseAutoLayoutActivity calls this, and nothing extends that class, so the layouts are left
 * as they are.
 */
public class AutoLayout {

	private static final AutoLayout instance = new AutoLayout();

	public static AutoLayout getInstance() {
		return instance;
	}

	public void auto(Activity activity) {
	}
}
