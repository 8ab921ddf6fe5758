/*
 * Stand-in for the ShareSDK platform class QZone: only its NAME, which OnekeyShare.setPlatform takes.
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {
	public static final String NAME = "QZone";

	private QZone() {
	}
}
