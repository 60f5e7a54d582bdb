/*
 * Shows a balance read from the "user_totalSeed" preference and a two-page ViewPager of
 * MiaoDianHistoryFragment instances, with a MagicIndicator tab strip bound to it. mDataList drives
 * both halves: its size sets how many fragments initFragments builds and how many tabs the
 * navigator adapter reports, and its entries become the tab titles. Pages and tabs are therefore
 * matched by index. initView builds the fragment list before creating MyPagerAdapter, because the
 * adapter is given mFragments, and only then sets up the indicator.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.person.fragment.MiaoDianHistoryFragment
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.activity_miaodian.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MiaoDianActivity : BaseSwipeBackActivity() {
    /**
     * Tab titles; their order fixes which page each title opens.
     */
    private val CHANNELS = arrayOf("充值记录", "消费记录")
    val mDataList = CHANNELS.toList()
    /**
     * Filled once by initFragments; the pager adapter holds this same list.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_miaodian
    }

    override fun initView() {
        // The value is read here only for display and falls back to "0" when nothing is stored;
        // the label is not refreshed later while the screen stays open.
        val md by Preference("user_totalSeed", "0")
        tv_miaodian.text = md
        initFragments()
        val mAdapter = MyPagerAdapter(supportFragmentManager, mFragments)
        viewpager.adapter = mAdapter
        initMagicIndicator()
    }

    override fun initData() {
    }

    override fun start() {
    }

    private fun initFragments() {
        // One fragment per title, so adding a title here also adds a page.
        for (i in 0 until mDataList.size) {
            val fragment = MiaoDianHistoryFragment()
            val bundle = Bundle()
            // The "type" argument is the one-based page position as a string, so the first tab
            // gets "1" and the second "2".
            bundle.putString("type", (i + 1).toString())
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // In adjust mode the navigator spreads the titles across the full width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.parseColor("#9e9e9e")
                simplePagerTitleView.selectedColor = Color.parseColor("#00c853")
                // A title tap moves the pager to that page; the bind call at the end handles the
                // other direction, from swipes to the indicator.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth: a bar 10dp wide and 6dp tall
                // with a 3dp corner radius, which is half its height, so its ends are fully
                // rounded.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // The accelerate and decelerate interpolators make the line's two ends move at
                // different rates while it slides between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Binding keeps the indicator in step with page scrolls and selection changes, so both the
        // viewpager and the navigator must be set up before this call.
        ViewPagerHelper.bind(magic_indicator, viewpager)
    }
}
