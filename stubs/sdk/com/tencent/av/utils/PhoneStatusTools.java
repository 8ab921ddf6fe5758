/*
 * Stand-in for com.tencent.av.utils.PhoneStatusTools of the Tencent AV SDK (which cannot be had
 * here): only the tablet check the call screen uses, read from the screen-size configuration.
 */
package com.tencent.av.utils;

import android.content.Context;
import android.content.res.Configuration;

public class PhoneStatusTools {
	/** True on a large or extra-large screen. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
