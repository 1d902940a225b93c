/*
 * Inserts thousands separators into the integer part of a numeric string, keeping a leading minus
 * sign and the fraction as they are.
 */
package com.ixdarel.android.frame.utils;

/**
 * 金额千分位: 整数部分每三位加逗号, 小数部分保留原样, 如 "12345.6" 变为 "12,345.6".
 */
public class AddCommaToMoney {

	public static String AddCommaToMoney(String money) {
		int point = money.indexOf('.');
		String integer = point < 0 ? money : money.substring(0, point);
		String decimal = point < 0 ? "" : money.substring(point);
		int start = integer.startsWith("-") ? 1 : 0;
		StringBuilder builder = new StringBuilder(integer);
		// Trace for "-1234567": start 1 and length 8, so i=5 gives "-1234,567", i=2 gives
		// "-1,234,567", and i=-1 stops. The i > start test keeps a comma from following the sign,
		// so "-123" stays unchanged.
		for (int i = integer.length() - 3; i > start; i -= 3) {
			builder.insert(i, ',');
		}
		return builder.append(decimal).toString();
	}
}
