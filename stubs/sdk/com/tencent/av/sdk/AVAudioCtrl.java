/*
 * Stand-in for com.tencent.av.sdk.AVAudioCtrl of the Tencent AV SDK (which cannot be had here).
 * There is no audio: the TRAE audio service is only switched on and off.
 */
package com.tencent.av.sdk;

public class AVAudioCtrl {
	private boolean mTRAEServiceStarted = false;

	AVAudioCtrl() {
	}

	public void startTRAEService() {
		mTRAEServiceStarted = true;
	}

	public void stopTRAEService() {
		mTRAEServiceStarted = false;
	}
}
