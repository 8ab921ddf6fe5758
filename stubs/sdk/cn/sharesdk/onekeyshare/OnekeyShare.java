/*
 * Stand-in for ShareSDK's OnekeyShare. Written for this app from its caller (ShareActivity):
 * show() hands the title, text and link to Android's own share chooser (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Collects what to share, then opens the system share chooser. */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String site;
	private String siteUrl;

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

	/** Not attached: the system chooser takes no plain file path (a file:// Uri is refused since Android 7). */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The chooser has no comment field. */
	public void setComment(String comment) {
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** The user always picks in the chooser: there is no silent share and no preset platform. */
	public void setSilent(boolean silent) {
	}

	/**
	 * The platform name is ignored here, whereas ShareSDK's OnekeyShare shares straight to the
	 * named platform without showing its platform list.
	 */
	public void setPlatform(String platform) {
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
		Intent chooser = Intent.createChooser(send, site != null ? site : title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
