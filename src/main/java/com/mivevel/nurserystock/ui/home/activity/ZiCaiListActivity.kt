/*
 * Builds a two-page screen in which a ViewPager holds a supply-list fragment and a buy-list
 * fragment, with a MagicIndicator tab bar above it. initView creates the fragments first, then
 * gives them to the pager adapter, and then builds the indicator and binds it to the pager, so tab
 * taps and swipes stay in step. Titles and pages are matched only by index, so the order of
 * channels must match the order used in initFragments. setPosition lets other code switch the
 * visible page, and the back icon finishes the activity.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.home.fragment.ZiCaiBuyListFragment
import com.mivevel.nurserystock.ui.home.fragment.ZiCaiSupplyListFragment

import kotlinx.android.synthetic.main.activity_zi_cai_list.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ZiCaiListActivity : BaseSwipeBackActivity() {

    /**
     * Tab titles, where index i labels mFragments[i]: the first title goes with the supply
     * fragment and the second with the buy fragment.
     */
    private val channels = arrayOf("供应", "求购")

    val mDataList = channels.toList()
    /**
     * Filled by initFragments, and calling that method twice would append a second pair of
     * fragments.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun start() {}

    override fun attachLayoutRes(): Int {
        return R.layout.activity_zi_cai_list
    }

    override fun initView() {
        // Must run before the adapter is built, because MyPagerAdapter receives this list at
        // construction.
        initFragments()
        val adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        viewpager_zicai.adapter = adapter
        initMagicIndicator()
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun initFragments() {

        val supplyFragment = ZiCaiSupplyListFragment()
        val buyFragment = ZiCaiBuyListFragment()
        mFragments.add(supplyFragment)
        mFragments.add(buyFragment)
    }

    private fun initMagicIndicator() {
        val magicIndicator = findViewById<View>(R.id.magic_indicator_zicai) as MagicIndicator
        val commonNavigator = CommonNavigator(getMContext())
        commonNavigator.setAdjustMode(true)
        commonNavigator.scrollPivotX = 0.65f
        // The navigator asks this adapter for one title per entry in mDataList and for a single
        // shared indicator.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // A tapped title moves the pager to its index, and the ViewPagerHelper binding
                // then moves the indicator to match.
                simplePagerTitleView.setOnClickListener { viewpager_zicai.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 1
                // Width and corner radius are given in dp and converted for the current screen
                // density, so 10 dp becomes 20 px at density 2.0.
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(Color.parseColor("#00c853"))
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Feeds the pager's scroll and selection events to the indicator; without this call,
        // swiping between pages would leave the tab highlight where it was.
        ViewPagerHelper.bind(magic_indicator_zicai, viewpager_zicai)
    }

    override fun initData() {
    }

    /**
     * Valid positions are 0 for the supply page and 1 for the buy page.
     */
    fun setPosition(position: Int) {
        viewpager_zicai.currentItem = position
    }

}
