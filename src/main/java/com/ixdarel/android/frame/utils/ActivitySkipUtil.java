/*
 * Static helpers that build an explicit Intent for a target activity class, attach an optional
 * Bundle as extras, and start it from an activity or a fragment.
 */
package com.ixdarel.android.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 打开界面, 附带的 Bundle 作为 Intent 的 extras.
 */
public class ActivitySkipUtil {

	public static void skipActivity(Activity activity, Class<?> target) {
		skipActivity(activity, target, null);
	}

	public static void skipActivity(Activity activity, Class<?> target, Bundle extras) {
		activity.startActivity(intent(activity, target, extras));
	}

	public static void skipActivity(Fragment fragment, Class<?> target, Bundle extras) {
		// fragment.getActivity() supplies the Intent's context, so the fragment must be attached
		// when this is called.
		fragment.startActivity(intent(fragment.getActivity(), target, extras));
	}

	private static Intent intent(Activity activity, Class<?> target, Bundle extras) {
		Intent intent = new Intent(activity, target);
		// A null Bundle leaves the Intent with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
