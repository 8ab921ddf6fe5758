package com.zenralix.yykaoo.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern HANDSET = Pattern.compile("^1[3-9]\\d{9}$");

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 是否为手机号 */
	public static boolean isHandset(String str) {
		return str != null && HANDSET.matcher(str).matches();
	}
}
