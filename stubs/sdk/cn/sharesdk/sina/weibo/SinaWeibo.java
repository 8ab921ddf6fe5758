/*
 * Stand-in for the ShareSDK platform class SinaWeibo: only its NAME, which OnekeyShare.setPlatform takes.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
