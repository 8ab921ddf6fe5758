package com.zenralix.yykaoo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存取，全部存在文件 "yykaoo" 中。取值的类型由默认值决定（String/Boolean/Integer/Long）。
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "yykaoo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存；null 表示删除该键 */
	public static void saveData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/** 读取，没有时返回 defValue；defValue 为 null 时原样返回存的值 */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = prefs(context);
		if (defValue == null) {
			return sp.getAll().get(key);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		}
		return sp.getString(key, defValue.toString());
	}
}
