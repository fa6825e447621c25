/*
 * Singleton that builds random strings from a character set, which defaults to the 62 digits and
 * lower- and upper-case letters.
 */
package com.custom.bill.jinshusdk.utils;

public class RandomUtil {
	public static RandomUtil instance = new RandomUtil();

	public final char[] DEFAULT_CODES = new char[62];
	public char[] codes;

	private RandomUtil() {
		int i;
		for (i = 0; i < 10; i++) {
			DEFAULT_CODES[i] = (char) ('0' + i);
		}
		for (i = 10; i < 36; i++) {
			DEFAULT_CODES[i] = (char) ('a' + i - 10);
		}
		for (i = 36; i < 62; i++) {
			DEFAULT_CODES[i] = (char) ('A' + i - 36);
		}
		codes = DEFAULT_CODES;
	}

	public static RandomUtil getInstance() {
		return instance;
	}

	public String random(char[] codes, int len) {
		if ((codes == null) || (codes.length == 0)) {
			codes = DEFAULT_CODES;
		}
		int charLength = codes.length;
		StringBuilder buff = new StringBuilder();

		for (int i = 0; i < len; i++) {
			// The index is a number from 0 to 9999 taken mod the set size, e.g. 0.12345 gives 1234
			// % 62 = 56, which is 'U'.
			buff.append(codes[(((int) (Math.random() * 10000.0D)) % charLength)]);
		}
		return buff.toString();
	}
}
