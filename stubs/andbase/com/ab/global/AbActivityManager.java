// Stand-in for the AndBase framework (outside code not served by any registry): registry of open activities.
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AbActivityManager {

	private static AbActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private AbActivityManager() {
	}

	public static synchronized AbActivityManager getInstance() {
		if (instance == null) {
			instance = new AbActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered activity and empties the list. */
	public void clearAllActivity() {
		List<Activity> copy = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
