/*
 * Shows a web page whose title and address come from the intent extras "title" and "urlStr".
 * initView sets the title, stores the address and configures the WebView, and start loads the
 * stored address. The title bar's left button and the hardware back key both step back through the
 * page history before leaving the screen.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * web  界面
 */
class WebActivity : BaseSwipeBackActivity() {
    override fun initData() {

    }

    private var urlStr: String = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        mCustomTitle.setTitle(intent.getStringExtra("title"))
        urlStr = intent.getStringExtra("urlStr")
        initWebview()
    }

    override fun start() {
        mWebView.loadUrl(urlStr)
        mWebView.webViewClient = WebViewClient()
    }

    private fun initWebview() {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true // 设置支持javascript脚本
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        settings.useWideViewPort = true// 设置此属性，可任意比例缩放。大视图模式
        settings.loadWithOverviewMode = true// 和setUseWideViewPort(true)一起解决网页自适应问题

        settings.setSupportZoom(true) // 是否可以缩放，默认true
        settings.builtInZoomControls = true // 是否显示缩放按钮，默认false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 排版适应屏幕
        settings.supportMultipleWindows() // 多窗口
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webview中缓存
        settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true // 支持自动加载图片
    }

    override fun leftClick() {
        // Goes back one page while history exists; only on the first page does the base class
        // handle the click.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return
        }
        super.leftClick()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // 返回键退回
            mWebView.goBack()
            // Returning true consumes the key, so the activity stays open while there are pages to
            // go back to.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
