/* Stand-in for Matisse-Kotlin (com.matisse), not served by Maven Central: a device picker; only the members this app calls. */
package com.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the picker. The picking itself is left to the system: the request goes out as
 * ACTION_GET_CONTENT and the answer is read back from the result Intent.
 */
public final class Matisse {
	private final Activity activity;

	private Matisse(Activity activity) {
		this.activity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	Activity getActivity() {
		return activity;
	}

	/** Starts a selection of the given MIME types; the flag (one media kind at a time) is only recorded. */
	public SelectionCreator choose(Set<String> mimeTypes, boolean mediaTypeExclusive) {
		return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
	}

	/** The Uris the picker answered with: every item of the clip data, or else the data Uri. */
	public static List<Uri> obtainResult(Intent data) {
		List<Uri> uris = new ArrayList<>();
		if (data == null) {
			return uris;
		}
		ClipData clip = data.getClipData();
		if (clip != null && clip.getItemCount() > 0) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				Uri uri = clip.getItemAt(i).getUri();
				if (uri != null) {
					uris.add(uri);
				}
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		return uris;
	}

	/**
	 * The answered Uris as paths: a file (or scheme-less) Uri gives its path, any other Uri
	 * (such as content:) is given back as its string, there being no context here to resolve it.
	 */
	public static List<String> obtainPathResult(Intent data) {
		List<String> paths = new ArrayList<>();
		for (Uri uri : obtainResult(data)) {
			String scheme = uri.getScheme();
			if ((scheme == null || "file".equals(scheme)) && uri.getPath() != null) {
				paths.add(uri.getPath());
			} else {
				paths.add(uri.toString());
			}
		}
		return paths;
	}
}
