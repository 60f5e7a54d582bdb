/*
 * Shows a fixed layout and fetches nothing, as initData and start are empty; the back icon
 * finishes the activity, and the status bar gets ImmersionBar defaults.
 */
package com.mivevel.nurserystock.ui.poster

import com.gyf.barlibrary.ImmersionBar
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import kotlinx.android.synthetic.main.activity_story_collection.*

class StoryCollectionActivity : BaseSwipeBackActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_story_collection
    override fun initData() {

    }

    override fun start() {
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
    }
    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }
}
