/* Stand-in for ShareSDK 2 (cn.sharesdk, Mob), not served by Maven Central: a plain share through the host, only the members this app calls. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects what is shared and hands it to the host's share sheet (ACTION_SEND, text). The host
 * reports no outcome: a share handed to it counts as complete, and the callback hears so.
 */
public class OnekeyShare {

	private String title = "";
	private String text = "";
	private String url = "";
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text + (url == null ? "" : " " + url));
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (callback != null) callback.onComplete(new Platform(), 0, new HashMap<String, Object>());
	}
}
