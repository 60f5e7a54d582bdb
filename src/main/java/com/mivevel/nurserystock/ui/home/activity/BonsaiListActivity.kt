/*
 * Hosts two bonsai lists, supply and buy, as pages of a ViewPager with a MagicIndicator tab strip
 * above them. initView first fills mFragments, then builds the pager adapter from that list, then
 * builds the tab navigator from the channel titles. ViewPagerHelper.bind keeps the tab highlight
 * and the pager in step, and a tapped title switches the pager to its index. Tab titles and
 * fragments are matched by position, so both lists must keep the same order and size. setPosition
 * is public so callers can switch pages directly.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.home.fragment.BonsaiBuyListFragment
import com.mivevel.nurserystock.ui.home.fragment.BonsaiSupplyListFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class BonsaiListActivity : BaseSwipeBackActivity() {

    /**
     * Index 0 is the supply tab and index 1 the buy tab, matching the order in which initFragments
     * adds the fragments.
     */
    private val channels = arrayOf("供应", "求购")
    private val mDataList = channels.asList()
    /**
     * Filled once in initFragments; a fragment's position in this list is its page index.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun start() {

    }

    override fun initView() {
        // Must run before the adapter is created, because the adapter is built from this list.
        initFragments()

        //初始化ViewPager
        findViewById<ViewPager>(R.id.viewpager_bonsai).adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        //初始化 MagicIndicator
        initMagicIndicator()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 创建Fragment
     */
    private fun initFragments(){
        val fragment1 = BonsaiSupplyListFragment()
        val fragment2 = BonsaiBuyListFragment()

        mFragments.add(fragment1)
        mFragments.add(fragment2)
    }

    private fun initMagicIndicator(){
        val commonNavigator = CommonNavigator(mContext)
        // Adjust mode divides the full width evenly between the two titles instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from the titles, so it only matches the pager while both
                // lists have two entries.
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = SimplePagerTitleView(context)
                colorTransitionPagerTitleView.text = mDataList[index]
                colorTransitionPagerTitleView.textSize = 18f
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#666666")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // Tapping a title moves the pager; the bind call below then moves the indicator to
                // follow.
                colorTransitionPagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewpager_bonsai).currentItem = index
                }

                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // dip2px converts 10dp and 3dp to pixels, so the line keeps the same physical size
                // on any screen density.
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // Different start and end interpolators make the line's edges move at different
                // speeds, so it stretches during a swipe.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator_bonsai).navigator = commonNavigator
        // Links page scrolls and selections to the tab strip; without it the highlight would not
        // follow swipes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator_bonsai),
            findViewById<ViewPager>(R.id.viewpager_bonsai)
        )
    }

    /**
     * Position 0 shows the supply list and 1 the buy list; any other value falls outside the two
     * pages.
     */
    fun setPosition(position:Int){
        findViewById<ViewPager>(R.id.viewpager_bonsai).currentItem = position
    }

    override fun initData() {

    }

    override fun attachLayoutRes() = R.layout.activity_bonsai_list
}
