/*
 * Base screen for the my-listings pages: initView builds one list fragment per channel, passing
 * its index as status along with any categoryId, puts them in a pager titled through bindTitles,
 * and gates the publish button on login. Subclasses change only the open title, channels, button
 * text, publish page and fragment factory. bindTitles is a MagicIndicator extension that
 * FruitsListActivity also uses for its tabs.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.fragment.MySupplyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity
import com.mivevel.nurserystock.utils.UserUtils
import kotlinx.android.synthetic.main.activity_supply.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 我的苗木供应：出售中 / 已下架两页（页序号作为 "status" 传给列表），发布按钮；
 * 水果、资材的我的供求页面只换标题、列表和发布页
 */
open class MySupplyActivity : BaseSwipeBackActivity() {

    /**
     * These open members are read only inside initView and the newFragment calls made there, not
     * by any initializer in this class.
     */
    protected open val pageTitle = "我的供应"
    protected open val channels = arrayOf("出售中", "已下架")
    protected open val publishPage: Class<*> = PublishSupplyMessageActivity::class.java
    protected open val publishText = "发布供应"

    /**
     * Must return a new instance on every call: initView calls it once per channel and gives each
     * instance its own arguments.
     */
    protected open fun newFragment(): Fragment = MySupplyFragment()

    /**
     * The synthetic viewpager, magic_indicator and btn_yes_send_publish references come from
     * activity_supply, so any override must keep a layout with those ids.
     */
    override fun attachLayoutRes() = R.layout.activity_supply

    override fun initData() {
    }

    override fun initView() {
        mCustomTitle?.setTitle(pageTitle)
        // The caller's categoryId (e.g. fruit trees) goes on to every page.
        val categoryId = intent.getStringExtra("categoryId")
        // For two channels this yields pages with status 0 and 1; the caller's categoryId is
        // copied only when present.
        val fragments = channels.indices.map { i ->
            newFragment().apply {
                arguments = Bundle().apply {
                    putString("status", i.toString())
                    if (categoryId != null) putString("categoryId", categoryId)
                }
            }
        }
        viewpager.adapter = MyPagerAdapter(supportFragmentManager, fragments)
        magic_indicator.bindTitles(channels.asList(), viewpager)
        btn_yes_send_publish.text = publishText
        btn_yes_send_publish.setOnClickListener {
            // Not logged in: toast and open login. Logged in: the publish page opens only if
            // UserUtils.identification returns true.
            if (!isLogin()) {
                showToast(this, "请先登录！")
                startActivity(LoginActivity::class.java)
            } else if (UserUtils.identification(mContext)) {
                startActivity(publishPage)
            }
        }
    }

    override fun start() {
    }
}

/**
 * 标题栏：标题平分宽度，点击翻到对应页，指示线跟随翻页
 */
fun MagicIndicator.bindTitles(titles: List<String>, pager: ViewPager) {
    val navigator = CommonNavigator(context)
    navigator.isAdjustMode = true
    navigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount() = titles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val title = SimplePagerTitleView(context)
            title.text = titles[index]
            title.textSize = 18f
            title.normalColor = Color.parseColor("#666666")
            title.selectedColor = Color.parseColor("#00BD4A")
            // A tap selects the pager page with the same index, so titles and pages must share
            // order and count.
            title.setOnClickListener { pager.currentItem = index }
            return title
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
            indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
            indicator.setColors(Color.parseColor("#00c853"))
            return indicator
        }
    }
    this.navigator = navigator
    // Forwards the pager's scroll and selection events to the indicator; title taps cover the
    // other direction.
    ViewPagerHelper.bind(this, pager)
}
