/*
 * Static helpers with no state beyond constants: keyboard control, screen width, opening the
 * dialer or WebActivity, saving and clearing login values in preferences, a camera check, copying
 * the app logo into the public DCIM folder, and device and version info. save and loginOut walk
 * the same MEMBER_KEYS array, so every key one writes is one the other clears.
 */
package com.zenralix.yykaoo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.WebActivity;
import com.zenralix.yykaoo.bean.AppMember;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 常用工具：键盘、屏幕、电话、网页、登录信息、摄像头、设备信息。
 */
public class BaseUtil {

	/**
	 * Log tag for the warnings written below.
	 */
	private static final String TAG = "BaseUtil";

	/** 登录时保存、退出时清除的偏好键 */
	private static final String[] MEMBER_KEYS = { "accessToken", "username", "useSign",
			"nickname", "headPortrait", "orderSn" };

	/** 弹出软键盘 */
	public static void showKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the current state, so if the keyboard is already showing this
			// call hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** 收起软键盘 */
	public static void colseKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view; with nothing focused there is no token, so
		// nothing is hidden.
		View view = activity.getCurrentFocus();
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 屏幕宽度（像素） */
	public static int getWidth(Context context) {
		// Width in the current orientation, so the value changes when the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 打开拨号界面并填好号码 */
	public static void callPhoneNum(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 打开网页界面：name 为标题，url 为地址 */
	public static void skipWebview(Context context, String title, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		// The title goes under the key "name", not "title".
		intent.putExtra("name", title);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 保存用户信息；为 null 的项不覆盖已存的值 */
	public static void save(Context context, AppMember appMember) {
		// A null member leaves every stored value as it was.
		if (appMember == null) {
			return;
		}
		String[] values = { appMember.getAccessToken(), appMember.getUsername(),
				appMember.getUseSign(), appMember.getNickname(),
				appMember.getHeadPortrait(), appMember.getOrderSn() };
		for (int i = 0; i < MEMBER_KEYS.length; i++) {
			// Example: a member with only accessToken and nickname set writes indexes 0 and 3 and
			// keeps the old username, useSign, headPortrait and orderSn.
			if (values[i] != null) {
				SharedPreferencesUtil.saveData(context, MEMBER_KEYS[i], values[i]);
			}
		}
	}

	/** 清除保存的用户信息 */
	public static void loginOut(Context context) {
		for (String key : MEMBER_KEYS) {
			// Writes null under every key that save can write; what a null value becomes in
			// storage is decided by SharedPreferencesUtil.
			SharedPreferencesUtil.saveData(context, key, null);
		}
	}

	/** 摄像头是否可用：设备有摄像头，且能打开 */
	public static boolean checkCameraDevice(Context context) {
		// Checks the feature first, so a device without any camera returns false without trying to
		// open one.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			return false;
		}
		Camera camera = null;
		try {
			// Tries camera 0 only; Camera.open throws RuntimeException when the camera is in use
			// by another app or blocked, and that counts as unavailable.
			camera = Camera.open(0);
			return camera != null;
		} catch (RuntimeException e) {
			Log.w(TAG, "camera not available", e);
			return false;
		} finally {
			// The finally block releases the camera even after returning true, so the check never
			// keeps it open.
			if (camera != null) {
				camera.release();
			}
		}
	}

	/** 分享用的图标文件，分享界面读取 /sdcard/DCIM/yykaoo_logo.png */
	private static final String LOGO_NAME = "yykaoo_logo.png";

	/** 复制分享图标到相册目录（已有则跳过，失败不影响使用） */
	public static void copyFile(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(dir, LOGO_NAME);
		// An existing file is kept as it is, so a changed drawable does not replace a logo copied
		// earlier.
		if (file.exists()) {
			return;
		}
		// decodeResource gives null when the resource cannot be decoded; then nothing is written.
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		if (logo == null) {
			return;
		}
		OutputStream out = null;
		try {
			// Creates DCIM if it is missing; a folder that still can't be made shows up as the
			// IOException caught below.
			dir.mkdirs();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			logo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w(TAG, "copy logo failed", e);
		} finally {
			// Closing in finally frees the file handle on failure too; a close error is only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, "close failed", e);
				}
			}
		}
	}

	/** 安装的版本号 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for a package that could not be found.
			return 0;
		}
	}

	/** 设备标识 */
	public static String getRegisterId(Context context) {
		// Read from the system's secure settings, not generated here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 设备型号 */
	public static String GetDeviceName() {
		return Build.MODEL;
	}

	/** 系统名称与版本 */
	public static String getFacilitySystem() {
		// For example, a device reporting release "9" gives "Android 9".
		return "Android " + Build.VERSION.RELEASE;
	}

	/** 关系文字在 Constant.relations 中的位置，没有时为 -1 */
	public static int getRelation(String label) {
		for (int i = 0; i < Constant.relations.length; i++) {
			// Example: a label equal to Constant.relations[2] gives 2; a label not in the array
			// gives -1, so check for it before using the result as an index.
			if (Constant.relations[i].equals(label)) {
				return i;
			}
		}
		return -1;
	}
}
