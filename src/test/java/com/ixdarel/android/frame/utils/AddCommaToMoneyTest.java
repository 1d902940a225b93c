/*
 * Checks that AddCommaToMoney.AddCommaToMoney puts a comma between each group of three digits of
 * the whole part of a number string, for short, long, fractional and negative values.
 */
package com.ixdarel.android.frame.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddCommaToMoneyTest {

	/** Thousands separators in the whole part; the decimals are kept as they are. */
	@Test
	public void separatesThousandsAndKeepsDecimals() {
		// Three digits are left alone; the first comma appears only with a fourth digit, as "1000"
		// shows.
		assertEquals("999", AddCommaToMoney.AddCommaToMoney("999"));
		assertEquals("1,000", AddCommaToMoney.AddCommaToMoney("1000"));
		assertEquals("123,456", AddCommaToMoney.AddCommaToMoney("123456"));
		assertEquals("1,234,567.891", AddCommaToMoney.AddCommaToMoney("1234567.891"));
		assertEquals("168,800.0", AddCommaToMoney.AddCommaToMoney("168800.0"));
		assertEquals("0.5", AddCommaToMoney.AddCommaToMoney("0.5"));
		// The minus sign is not counted as a digit, so "-12345" groups as -12,345, and the
		// trailing zero of ".60" survives.
		assertEquals("-12,345.60", AddCommaToMoney.AddCommaToMoney("-12345.60"));
	}
}
