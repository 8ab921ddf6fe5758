package com.zenralix.yykaoo.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 加载对话框：所属 Activity 正在关闭或已销毁时 show() 什么也不做，dismiss() 也不会因窗口已脱离而崩溃。
 */
public class SafeProgressDialog extends ProgressDialog {

	public SafeProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		Activity activity = getActivity();
		if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
			return;
		}
		try {
			super.show();
		} catch (RuntimeException e) {
			// 窗口已失效（BadTokenException 等），不显示
		}
	}

	@Override
	public void dismiss() {
		if (!isShowing()) {
			return;
		}
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			// 窗口已脱离
		}
	}

	private Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
