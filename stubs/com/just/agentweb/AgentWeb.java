/* Stand-in for AgentWeb (com.just.agentweb), not served by Maven Central: only the members this app calls. */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A real WebView put into a given parent, with an optional progress line along its top.
 * Usage: {@code AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator()
 * .createAgentWeb().ready().go(url)}. Links open in the same WebView; the back key goes back
 * in its history.
 */
public class AgentWeb {
	private final WebView webView;
	private final WebLifeCycle lifeCycle;

	private AgentWeb(WebView webView) {
		this.webView = webView;
		this.lifeCycle = new WebLifeCycle(webView);
	}

	public static Builder with(Activity activity) {
		return new Builder(activity);
	}

	/** Back key: goes back in the page history if there is one, and says whether it did. */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public WebLifeCycle getWebLifeCycle() {
		return lifeCycle;
	}

	void load(String url) {
		webView.loadUrl(url);
	}

	public static class Builder {
		private final Activity activity;
		private ViewGroup parent;
		private ViewGroup.LayoutParams layoutParams;
		private boolean indicator;

		Builder(Activity activity) {
			this.activity = activity;
		}

		/** The WebView is added to parent with these layout params. */
		public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
			this.parent = parent;
			this.layoutParams = layoutParams;
			return this;
		}

		/** Shows the loading progress as a thin bar along the top of the page. */
		public Builder useDefaultIndicator() {
			indicator = true;
			return this;
		}

		public PreAgentWeb createAgentWeb() {
			if (parent == null) {
				throw new IllegalStateException("setAgentWebParent must be called first");
			}
			FrameLayout frame = new FrameLayout(activity);
			WebView webView = new WebView(activity);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			frame.addView(webView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (indicator) {
				final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
				bar.setMax(100);
				int height = (int) (3 * activity.getResources().getDisplayMetrics().density + 0.5f);
				frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						bar.setProgress(newProgress);
						bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
					}
				});
			} else {
				webView.setWebChromeClient(new WebChromeClient());
			}
			if (layoutParams != null) {
				parent.addView(frame, layoutParams);
			} else {
				parent.addView(frame);
			}
			return new PreAgentWeb(new AgentWeb(webView));
		}
	}
}
