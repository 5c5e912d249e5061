/*
 * Null-safe emptiness check; a string of spaces is not empty.
 */
package com.lormelio.common.msg;

/**
 * 字符串工具
 */
public class Strings {

	/**
	 * @return null或""时为true
	 */
	public static boolean isEmpty(String s) {
		return null == s || s.length() == 0;
	}
}
