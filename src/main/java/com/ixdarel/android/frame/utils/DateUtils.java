/*
 * Formats a Unix time in seconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.ixdarel.android.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 秒级时间戳转为 "yyyy-MM-dd HH:mm:ss" */
	public static String getDateStringFromSeconds(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
