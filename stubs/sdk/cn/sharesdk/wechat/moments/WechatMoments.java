/*
 * Stand-in for the ShareSDK platform class WechatMoments: only its NAME, which OnekeyShare.setPlatform takes.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
