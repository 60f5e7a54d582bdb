/* Stand-in for AgentWeb (com.just.agentweb), not served by Maven Central: only the members this app calls. */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Passes the Activity's pause, resume and destroy on to the WebView. */
public class WebLifeCycle {
	private final WebView webView;

	WebLifeCycle(WebView webView) {
		this.webView = webView;
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	/** Stops loading, takes the WebView out of its parent and frees it. */
	public void onDestroy() {
		webView.stopLoading();
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}
}
