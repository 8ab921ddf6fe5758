/*
 * Stand-in for com.tencent.avsdk.Util, the helper class of the Tencent AV SDK's app-side glue
 * (the real SDK cannot be had here). It holds the broadcast actions and extra names that
 * QavsdkControl reports with, and two plain network helpers over ConnectivityManager.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	/** Prefix of every AV broadcast: the app's own package. */
	public static final String ACTION_PREFIX = "com.zenralix.yykaoo.";

	public static final String ACTION_START_CONTEXT_COMPLETE = ACTION_PREFIX + "ACTION_START_CONTEXT_COMPLETE";
	public static final String ACTION_ROOM_CREATE_COMPLETE = ACTION_PREFIX + "ACTION_ROOM_CREATE_COMPLETE";
	public static final String ACTION_ROOM_JOIN_COMPLETE = ACTION_PREFIX + "ACTION_ROOM_JOIN_COMPLETE";
	public static final String ACTION_CLOSE_ROOM_COMPLETE = ACTION_PREFIX + "ACTION_CLOSE_ROOM_COMPLETE";
	public static final String ACTION_INVITE_COMPLETE = ACTION_PREFIX + "ACTION_INVITE_COMPLETE";
	public static final String ACTION_INVITE_ACCEPTED = ACTION_PREFIX + "ACTION_INVITE_ACCEPTED";
	public static final String ACTION_INVITE_REFUSED = ACTION_PREFIX + "ACTION_INVITE_REFUSED";
	public static final String ACTION_INVITE_CANCELED = ACTION_PREFIX + "ACTION_INVITE_CANCELED";
	public static final String ACTION_RECV_INVITE = ACTION_PREFIX + "ACTION_RECV_INVITE";
	public static final String ACTION_ACCEPT_COMPLETE = ACTION_PREFIX + "ACTION_ACCEPT_COMPLETE";
	public static final String ACTION_REFUSE_COMPLETE = ACTION_PREFIX + "ACTION_REFUSE_COMPLETE";
	public static final String ACTION_SURFACE_CREATED = ACTION_PREFIX + "ACTION_SURFACE_CREATED";
	public static final String ACTION_ENABLE_CAMERA_COMPLETE = ACTION_PREFIX + "ACTION_ENABLE_CAMERA_COMPLETE";
	public static final String ACTION_SWITCH_CAMERA_COMPLETE = ACTION_PREFIX + "ACTION_SWITCH_CAMERA_COMPLETE";
	public static final String ACTION_PEER_LEAVE = ACTION_PREFIX + "ACTION_PEER_LEAVE";
	public static final String ACTION_PEER_CAMERA_OPEN = ACTION_PREFIX + "ACTION_PEER_CAMERA_OPEN";

	public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";
	public static final String EXTRA_IDENTIFIER = "identifier";
	public static final String EXTRA_SELF_IDENTIFIER = "selfidentifier";
	public static final String EXTRA_ROOM_ID = "roomId";
	public static final String EXTRA_IS_VIDEO = "isVideo";
	public static final String EXTRA_IS_ENABLE = "isEnable";
	public static final String EXTRA_IS_FRONT = "isFront";

	public static final int NETTYPE_NONE = 0;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** One of the NETTYPE_* values for the active network. */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
