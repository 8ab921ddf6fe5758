/*
 * Stand-in for ShareSDK's OnekeyShare. Written for this app from its caller (ShareActivity):
 * show() hands the title, text, link and image path to Android's own share chooser (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Collects what to share, then opens the system share chooser. */
public class OnekeyShare {

	/** Extra that carries the image path given to setImagePath. */
	public static final String EXTRA_IMAGE_PATH = "cn.sharesdk.onekeyshare.IMAGE_PATH";
	/** Extra that carries the platform name given to setPlatform. */
	public static final String EXTRA_PLATFORM = "cn.sharesdk.onekeyshare.PLATFORM";

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String platform;
	private boolean silent;

	public OnekeyShare() {
	}

	/** No single sign-on here; nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The system chooser is always a dialog. */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Opens the share chooser with text + link as EXTRA_TEXT and the title as EXTRA_SUBJECT. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		String link = url != null ? url : (titleUrl != null ? titleUrl : siteUrl);
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		if (link != null) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(link);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (imagePath != null) {
			send.putExtra(EXTRA_IMAGE_PATH, imagePath);
		}
		if (platform != null) {
			send.putExtra(EXTRA_PLATFORM, platform);
		}
		Intent chooser = Intent.createChooser(send, site != null ? site : title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
