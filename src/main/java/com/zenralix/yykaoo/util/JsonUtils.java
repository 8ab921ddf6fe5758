package com.zenralix.yykaoo.util;

import com.google.gson.Gson;

/**
 * JSON 工具（Gson）：键即字段名，多余的键略过
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * Parses json into a new object of type. Gives null for null, empty or unparsable input, and
	 * for input that is not a JSON object of that shape; it never throws.
	 */
	public static <T> T toObject(String json, Class<T> type) {
		if (json == null || type == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
