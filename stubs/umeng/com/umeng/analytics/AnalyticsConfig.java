// Stand-in for the Umeng analytics SDK (outside service): does nothing and nothing is sent.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean encrypt) {
	}
}
