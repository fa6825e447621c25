/*
 * Regex checks for mobile numbers and email addresses; null input is rejected before matching.
 */
package com.custom.bill.jinshusdk.utils;

import java.util.regex.Pattern;

/**
 * 校验器：手机号、邮箱
 */
public class Validator {
	/**
	 * 手机号：1开头的11位数字
	 */
	public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
	/**
	 * 邮箱
	 */
	public static final String REGEX_EMAIL = "^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

	private Validator() {
	}

	public static boolean isMobileNO(String mobile) {
		// Pattern.matches needs the whole string to match, and the second digit must be 3 to 9.
		return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches(REGEX_EMAIL, email);
	}
}
