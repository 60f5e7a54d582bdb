/*
 * Displays a static screen from its layout and loads no data; initView makes the back icon close
 * the activity, and setStatusBar applies ImmersionBar with its default settings.
 */
package com.mivevel.nurserystock.ui.poster

import com.gyf.barlibrary.ImmersionBar
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import kotlinx.android.synthetic.main.activity_earn_silver_bean.*

class EarnSilverBeanActivity : BaseSwipeBackActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_earn_silver_bean
    override fun initData() {

    }

    override fun start() {
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
    }
    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }
}
