/*
 * Two-page screen in the bonsai list layout: a pager holds the supply and buy fragments,
 * bindTitles ties the two titles to it, and the back icon finishes the activity.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.home.fragment.FruitsBuyListFragment
import com.mivevel.nurserystock.ui.home.fragment.FruitsSupplyListFragment
import com.mivevel.nurserystock.ui.person.activity.bindTitles
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 水果市场：供应 / 求购两页
 */
class FruitsListActivity : BaseSwipeBackActivity() {

    override fun attachLayoutRes() = R.layout.activity_bonsai_list

    override fun initData() {
    }

    override fun initView() {
        val pager = findViewById<ViewPager>(R.id.viewpager_bonsai)
        // Fragments get no arguments here, and their order must match the title list below, since
        // a title tap selects the page with the same index.
        pager.adapter = MyPagerAdapter(supportFragmentManager, listOf(FruitsSupplyListFragment(), FruitsBuyListFragment()))
        findViewById<MagicIndicator>(R.id.magic_indicator_bonsai).bindTitles(listOf("供应", "求购"), pager)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun start() {
    }
}
