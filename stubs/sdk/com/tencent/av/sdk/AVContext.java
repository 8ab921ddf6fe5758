/*
 * Stand-in for com.tencent.av.sdk.AVContext of the Tencent AV SDK (which cannot be had here):
 * the started AV context that QavsdkControl hands out. Only its audio control is used.
 */
package com.tencent.av.sdk;

public class AVContext {
	private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl();

	/** Made by QavsdkControl when its context has started. */
	public AVContext() {
	}

	public AVAudioCtrl getAudioCtrl() {
		return mAudioCtrl;
	}
}
