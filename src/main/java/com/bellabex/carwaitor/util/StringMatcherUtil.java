/*
 * Checks that a mobile number is exactly 11 digits, starting with 1 and followed by a digit from 3
 * to 8. For example, 13000000000 passes.
 */
package com.bellabex.carwaitor.util;

public class StringMatcherUtil {

	/**
	 * 手机号码验证模式
	 */
	private static final String MATCHER_MOBILENO = "^[1][3-8]\\d{9}$";
	
	/**
	 * 检测手机号码是否符合规则
	 */
	public static boolean checkIsMobileno(String mobileNo) {
	    // A null argument throws rather than returning false.
	    return ((mobileNo.length() > 0) && mobileNo.matches(MATCHER_MOBILENO));
    }
}
