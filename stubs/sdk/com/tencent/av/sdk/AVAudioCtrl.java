/*
 * Stand-in for com.tencent.av.sdk.AVAudioCtrl of the Tencent AV SDK (which cannot be had here).
 * There is no audio, so starting and stopping the TRAE audio service does nothing.
 */
package com.tencent.av.sdk;

public class AVAudioCtrl {
	AVAudioCtrl() {
	}

	public void startTRAEService() {
	}

	public void stopTRAEService() {
	}
}
