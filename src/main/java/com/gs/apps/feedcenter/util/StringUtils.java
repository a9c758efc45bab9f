/*
 * Holds string helpers; isBlank is true for null or text empty after trim.
 */
package com.gs.apps.feedcenter.util;

public class StringUtils {
	public static final String className = StringUtils.class.getName();

	public static boolean isBlank(String value) {
		return (value == null || value.trim().isEmpty()) ? true : false;
	}
}
