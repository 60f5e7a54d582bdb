/*
 * Shows a shop page in a WebView built in code, passing the intent's shopId extra as a query
 * parameter.
 */
package com.mivevel.nurserystock.supplier;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.util.UrlUtil;

/**
 * 会员的店铺（网页）：shopId 为店主的会员 id，flag 为1时是自己的店铺
 */
public class ShopActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient, links open inside this view instead of a browser; a missing
		// shopId is appended as the text null.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlUtil.Shop_HomeInfo + "?shopId=" + getIntent().getStringExtra("shopId"));
	}
}
