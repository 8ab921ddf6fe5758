package com.zenralix.yykaoo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存取，全部存在文件 "yykaoo" 中。取值的类型由默认值决定（String/Boolean）。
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
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/** 读取，没有时返回 defValue */
	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = prefs(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		return sp.getString(key, (String) defValue);
	}
}
