/*
 * Stand-in for the ShareSDK platform class QQ: only its NAME, which OnekeyShare.setPlatform takes.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {
	public static final String NAME = "QQ";

	private QQ() {
	}
}
