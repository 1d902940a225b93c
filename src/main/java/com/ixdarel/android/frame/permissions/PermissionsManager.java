/*
 * Runs an action once a set of runtime permissions is held. A request checks each permission and
 * runs onGranted at once if none is missing. Otherwise it records the missing ones in a Pending
 * entry and asks the system. The system's answer, forwarded by SubscriberActivity, is checked
 * against every pending entry, so answers need not arrive in request order and one answer can
 * settle several entries.
 */
package com.ixdarel.android.frame.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限:已授权时直接回调,否则向系统申请,结果由SubscriberActivity经notifyPermissionsChange转交
 */
public class PermissionsManager {

	/**
	 * Every request uses the same code; results are matched by permission name, not by code.
	 */
	private static final int REQUEST_CODE = 1;
	private static PermissionsManager instance = null;

	/** Waiting actions with the permissions each still waits for. */
	private final List<Pending> mPending = new ArrayList<Pending>();

	private PermissionsManager() {
	}

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
			PermissionsResultAction action) {
		Activity activity = fragment.getActivity();
		// A set, so a permission listed twice is requested and waited on only once.
		Set<String> missing = new HashSet<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			action.onGranted();
			return;
		}
		mPending.add(new Pending(missing, action));
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
	}

	/**
	 * The system's answer: an action runs onDenied at its first refused permission, onGranted when
	 * all it waits for are granted.
	 */
	public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		// Iterates over a copy because settled entries are removed from mPending inside the loop.
		for (Pending pending : new ArrayList<Pending>(mPending)) {
			String denied = null;
			// Stops at the shorter array. An empty answer, as when the request is interrupted,
			// settles nothing and leaves every entry waiting.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (!pending.waiting.contains(permissions[i])) {
					continue;
				}
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					pending.waiting.remove(permissions[i]);
				} else if (denied == null) {
					denied = permissions[i];
				}
			}
			if (denied != null) {
				mPending.remove(pending);
				pending.action.onDenied(denied);
			} else if (pending.waiting.isEmpty()) {
				mPending.remove(pending);
				pending.action.onGranted();
			}
		}
	}

	private static class Pending {
		final Set<String> waiting;
		final PermissionsResultAction action;

		Pending(Set<String> waiting, PermissionsResultAction action) {
			this.waiting = waiting;
			this.action = action;
		}
	}
}
