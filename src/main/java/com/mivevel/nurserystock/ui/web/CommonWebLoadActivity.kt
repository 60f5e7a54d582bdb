/*
 * Shows the page at the "url" intent extra in an AgentWeb view that fills `layout`. initData must
 * run before initView because go(url) reads the field. Key events go to AgentWeb first, and the
 * activity's pause, resume and destroy callbacks are passed on to its web lifecycle.
 */
package com.mivevel.nurserystock.ui.web

import android.view.KeyEvent
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity

import kotlinx.android.synthetic.main.activity_common_web_load.*

/**
 * 公用的加载网页的Activity
 */
class CommonWebLoadActivity : BaseSwipeBackActivity() {

    lateinit var agentWeb: AgentWeb
    var url: String = ""

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_common_web_load
    }

    override fun initData() {
        url = intent.getStringExtra("url")
    }

    override fun initView() {
        // Both -1 values are MATCH_PARENT, so the web view fills the container.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(layout, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, for example so that back navigates web history. The
        // activity handles it only when AgentWeb declines.
        return if (agentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The web view is paused before the activity's own pause handling runs.
        agentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
