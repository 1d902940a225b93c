/*
 * Stores string settings in one private SharedPreferences file that initialize opens. Reads before
 * initialize return the given default. put before initialize throws, because only the reads check
 * for a missing file.
 */
package com.ixdarel.android.frame.publisher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存发布者, 基于 SharedPreferences. initialize 之前读到的都是默认值.
 */
public class SharedPublisher {

	private static final String SHARED_NAME = "ixdarel_shared";
	private static SharedPublisher instance = null;

	private SharedPreferences mShared;

	private SharedPublisher() {
	}

	public static synchronized SharedPublisher getInstance() {
		if (instance == null) {
			instance = new SharedPublisher();
		}
		return instance;
	}

	public void initialize(Context context) {
		mShared = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		return mShared == null ? defValue : mShared.getString(key, defValue);
	}

	public void put(String key, String value) {
		// apply writes to disk in the background; the new value can be read in this process right
		// away.
		mShared.edit().putString(key, value).apply();
	}
}
