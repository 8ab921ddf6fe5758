/*
 * Stand-in for the ShareSDK platform class Wechat: only its NAME, which OnekeyShare.setPlatform takes.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {
	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
