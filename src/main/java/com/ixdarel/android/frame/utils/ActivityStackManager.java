/*
 * Process-wide registry of activities: addActivity holds each one until removeActivity drops it,
 * and finishAllActivity calls finish on every entry.
 */
package com.ixdarel.android.frame.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈: 记录打开着的界面, 退出程序时逐个关闭.
 */
public class ActivityStackManager {

	private static ActivityStackManager instance = null;
	/**
	 * Strong references in the order they were added; duplicates are allowed, and remove drops
	 * only the first match.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityStackManager create() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public void finishAllActivity() {
		// Iterates over a copy, so a removeActivity call made while activities finish cannot throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
	}
}
