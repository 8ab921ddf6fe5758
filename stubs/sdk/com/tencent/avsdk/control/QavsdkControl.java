/*
 * Stand-in for com.tencent.avsdk.control.QavsdkControl, the app-side control of the Tencent AV SDK
 * (video calls), which cannot be had here. It is a plain in-process stand-in with no media: it keeps
 * the state of the AV context, the invitation, the room and the camera, and reports each step
 * later on the main thread as the broadcast MainActivity and VideoActivity register for
 * (com.tencent.avsdk.Util.ACTION_*, with the extras named there; the peer-camera one is a plain
 * broadcast, as the host never drops a sticky one and it would reach the next call's screen).
 *
 * The other end of a call (the doctor) is driven from outside, e.g. by tests:
 * peerAccept() / peerRefuse() answer the patient's invitation, peerInvite(doctorId) calls the
 * patient, and peerHangUp() withdraws the doctor's invitation or leaves the call.
 */
package com.tencent.avsdk.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.av.sdk.AVContext;
import com.tencent.avsdk.Util;

public class QavsdkControl {
	/** Result codes, as this stand-in gives them. */
	public static final int AV_OK = 0;
	public static final int AV_ERR_FAILED = 1;
	/** Another operation of the same kind is still running. */
	public static final int AV_ERR_EXCLUSIVE_OPERATION = 1002;
	public static final int AV_ERR_INVALID_ARGUMENT = 1004;

	private static final int INVITE_NONE = 0;
	private static final int INVITE_OUT = 1; // 本端呼叫对方，等待应答
	private static final int INVITE_IN = 2; // 对方呼叫本端，等待接听

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AVContext mAVContext = null;
	private boolean mIsStarting = false;
	private String mSelfIdentifier = "";
	private String mPeerIdentifier = "";
	private int mInvitation = INVITE_NONE;
	private long mLastRoomId = 100000;
	private long mInviteRoomId = 0;
	private long mRoomId = 0;
	private boolean mPeerInRoom = false;
	private boolean mIsVideo = false;
	private boolean mIsEnableCamera = false;
	private boolean mIsFrontCamera = true;
	private boolean mIsInOnOffCamera = false;
	private boolean mIsInSwitchCamera = false;

	public QavsdkControl(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	// ---------------------------------------------------------------- 上下文

	/** Starts the AV context as identifier; ACTION_START_CONTEXT_COMPLETE follows. */
	public int startContext(String identifier, String userSig) {
		if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
			return AV_ERR_INVALID_ARGUMENT;
		}
		if (mAVContext != null || mIsStarting) {
			return AV_ERR_EXCLUSIVE_OPERATION;
		}
		mIsStarting = true;
		mSelfIdentifier = identifier;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsStarting = false;
				mAVContext = new AVContext();
				send(result(Util.ACTION_START_CONTEXT_COMPLETE, AV_OK));
			}
		});
		return AV_OK;
	}

	public boolean hasAVContext() {
		return mAVContext != null;
	}

	public AVContext getAVContext() {
		return mAVContext;
	}

	/** The stand-in has its app id set, so there is nothing to warn about. */
	public boolean isDefaultAppid() {
		return true;
	}

	/** The stand-in has its account type set, so there is nothing to warn about. */
	public boolean isDefaultUid() {
		return true;
	}

	// ---------------------------------------------------------------- 邀请与房间

	/** Creates a room and invites receiverId into it; ROOM_CREATE_COMPLETE and INVITE_COMPLETE follow. */
	public int invite(String receiverId, boolean isVideo) {
		int code = AV_OK;
		if (mAVContext == null || TextUtils.isEmpty(receiverId)) {
			code = AV_ERR_FAILED;
		} else if (mInvitation != INVITE_NONE) {
			code = AV_ERR_EXCLUSIVE_OPERATION;
		} else {
			openRoom(++mLastRoomId, receiverId, isVideo);
			mInvitation = INVITE_OUT;
			mPeerInRoom = false;
			report(result(Util.ACTION_ROOM_CREATE_COMPLETE, AV_OK));
		}
		report(result(Util.ACTION_INVITE_COMPLETE, code));
		return code;
	}

	/** Accepts the peer's invitation; ACCEPT_COMPLETE follows with the room to enter. */
	public int accept() {
		if (mInvitation != INVITE_IN) {
			report(result(Util.ACTION_ACCEPT_COMPLETE, AV_ERR_FAILED));
			return AV_ERR_FAILED;
		}
		mInvitation = INVITE_NONE;
		report(result(Util.ACTION_ACCEPT_COMPLETE, AV_OK)
				.putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier)
				.putExtra(Util.EXTRA_SELF_IDENTIFIER, mSelfIdentifier)
				.putExtra(Util.EXTRA_ROOM_ID, mInviteRoomId));
		return AV_OK;
	}

	/** Refuses the peer's invitation; REFUSE_COMPLETE follows. */
	public int refuse() {
		int code = mInvitation == INVITE_IN ? AV_OK : AV_ERR_FAILED;
		if (code == AV_OK) {
			mInvitation = INVITE_NONE;
		}
		report(result(Util.ACTION_REFUSE_COMPLETE, code));
		return code;
	}

	/** Enters the room of an accepted invitation; ROOM_JOIN_COMPLETE follows. */
	public int enterRoom(long roomId, String identifier, boolean isVideo) {
		int code = mAVContext != null && roomId > 0 && roomId == mInviteRoomId ? AV_OK : AV_ERR_FAILED;
		if (code == AV_OK) {
			openRoom(roomId, identifier, isVideo);
			mPeerInRoom = true;
		}
		report(result(Util.ACTION_ROOM_JOIN_COMPLETE, code));
		return code;
	}

	/** Leaves the room and withdraws an invitation of ours; CLOSE_ROOM_COMPLETE follows. */
	public int exitRoom() {
		if (mInvitation == INVITE_OUT) {
			mInvitation = INVITE_NONE;
		}
		mRoomId = 0;
		mPeerInRoom = false;
		report(result(Util.ACTION_CLOSE_ROOM_COMPLETE, AV_OK));
		return AV_OK;
	}

	public long getRoomId() {
		return mRoomId;
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	private void openRoom(long roomId, String peer, boolean isVideo) {
		mRoomId = roomId;
		mPeerIdentifier = peer;
		mIsVideo = isVideo;
		mIsEnableCamera = false;
		mIsFrontCamera = true;
		mIsInOnOffCamera = false;
		mIsInSwitchCamera = false;
	}

	// ---------------------------------------------------------------- 对方（医生）

	/** The doctor accepts the patient's invitation. False when none is waiting. */
	public boolean peerAccept() {
		if (mInvitation != INVITE_OUT) {
			return false;
		}
		mInvitation = INVITE_NONE;
		mPeerInRoom = true;
		report(new Intent(Util.ACTION_INVITE_ACCEPTED).putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier));
		return true;
	}

	/** The doctor refuses the patient's invitation. False when none is waiting. */
	public boolean peerRefuse() {
		if (mInvitation != INVITE_OUT) {
			return false;
		}
		mInvitation = INVITE_NONE;
		report(new Intent(Util.ACTION_INVITE_REFUSED).putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier));
		return true;
	}

	/** The doctor invites the patient to a video call. False without a context or while another invitation waits. */
	public boolean peerInvite(String doctorId) {
		if (mAVContext == null || mInvitation != INVITE_NONE || TextUtils.isEmpty(doctorId)) {
			return false;
		}
		mInvitation = INVITE_IN;
		mPeerIdentifier = doctorId;
		mInviteRoomId = ++mLastRoomId;
		report(new Intent(Util.ACTION_RECV_INVITE).putExtra(Util.EXTRA_IDENTIFIER, doctorId)
				.putExtra(Util.EXTRA_IS_VIDEO, true));
		return true;
	}

	/** The doctor withdraws the invitation to the patient, or leaves the call. False when there is neither. */
	public boolean peerHangUp() {
		if (mInvitation == INVITE_IN) {
			mInvitation = INVITE_NONE;
			report(new Intent(Util.ACTION_INVITE_CANCELED).putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier));
			return true;
		}
		if (mPeerInRoom) {
			mPeerInRoom = false;
			report(new Intent(Util.ACTION_PEER_LEAVE).putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier));
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- 通话界面

	/** The call screen is shown: its surface is ready, and the doctor's camera (already on) shows. */
	public void onCreate(Context context, View contentView) {
		report(new Intent(Util.ACTION_SURFACE_CREATED));
		if (mPeerInRoom && mIsVideo) {
			report(new Intent(Util.ACTION_PEER_CAMERA_OPEN).putExtra(Util.EXTRA_IDENTIFIER, mPeerIdentifier));
		}
	}

	public void onResume() {
		// 没有画面需要恢复
	}

	// 以下是通话界面给出的画面状态；没有画面，无事可做

	public void onDestroy() {
	}

	public void setSelfId(String identifier) {
	}

	public void setLocalHasVideo(boolean hasVideo, String identifier) {
	}

	public void setRemoteHasVideo(boolean hasVideo, String identifier) {
	}

	public void setRotation(int rotation) {
	}

	public void setNetType(int netType) {
	}

	// ---------------------------------------------------------------- 摄像头

	public boolean getIsEnableCamera() {
		return mIsEnableCamera;
	}

	public boolean getIsFrontCamera() {
		return mIsFrontCamera;
	}

	public void setIsInOnOffCamera(boolean isInOnOffCamera) {
		mIsInOnOffCamera = isInOnOffCamera;
	}

	public void setIsInSwitchCamera(boolean isInSwitchCamera) {
		mIsInSwitchCamera = isInSwitchCamera;
	}

	/** Turns the camera on or off; fails while a turn is running. ENABLE_CAMERA_COMPLETE follows. */
	public int toggleEnableCamera() {
		if (mIsInOnOffCamera) {
			return AV_ERR_EXCLUSIVE_OPERATION;
		}
		mIsInOnOffCamera = true;
		final boolean enable = !mIsEnableCamera;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsInOnOffCamera = false;
				mIsEnableCamera = enable;
				send(result(Util.ACTION_ENABLE_CAMERA_COMPLETE, AV_OK).putExtra(Util.EXTRA_IS_ENABLE, enable));
			}
		});
		return AV_OK;
	}

	/** Switches between the front and back camera; fails while the camera is off or a switch runs. */
	public int toggleSwitchCamera() {
		if (mIsInSwitchCamera) {
			return AV_ERR_EXCLUSIVE_OPERATION;
		}
		if (!mIsEnableCamera) {
			return AV_ERR_FAILED;
		}
		mIsInSwitchCamera = true;
		final boolean front = !mIsFrontCamera;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsInSwitchCamera = false;
				mIsFrontCamera = front;
				send(result(Util.ACTION_SWITCH_CAMERA_COMPLETE, AV_OK).putExtra(Util.EXTRA_IS_FRONT, front));
			}
		});
		return AV_OK;
	}

	// ---------------------------------------------------------------- 广播

	private static Intent result(String action, int code) {
		return new Intent(action).putExtra(Util.EXTRA_AV_ERROR_RESULT, code);
	}

	private void send(Intent intent) {
		mContext.sendBroadcast(intent);
	}

	/** Sends the broadcast later on the main thread, as the SDK's callbacks come. */
	private void report(final Intent intent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				send(intent);
			}
		});
	}
}
