/*
 * Builds a two-tab screen with one VideoListFragment per entry of mDataList, held in a ViewPager
 * through MyPagerAdapter, and a MagicIndicator title strip bound to that same pager. initView runs
 * the steps in order: it creates the fragments, then sets the adapter, then attaches the
 * indicator. Every step looks up views through the fragment's root view, so it must already exist.
 * Title clicks and setPosition both move the pager by index, so page i, tab i and mDataList[i]
 * always refer to the same channel.
 */
package com.mivevel.nurserystock.ui.video

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseFragment
import com.mivevel.nurserystock.ui.video.fragment.VideoListFragment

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
 * 视频、直播主界面
 */
class VideoFragment : BaseFragment() {

    private val channels = arrayOf("视频", "直播")
    /**
     * Both the number of pages and the number of tabs come from this list, so adding a title here
     * adds a matching page and tab together.
     */
    private val mDataList = channels.toList()
    /**
     * Filled by initFragments and handed to MyPagerAdapter, so its order is the page order.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun attachLayoutRes(): Int = R.layout.fragment_video

    override fun lazyLoad() {

    }

    override fun initView(view: View) {
        initFragments()
        // The double-bang on view means this throws if the root view has not been created yet.
        this.view!!.findViewById<ViewPager>(R.id.viewpager_video).adapter =
            MyPagerAdapter(fragmentManager!!, mFragments)
        initMagicIndicator()
    }

    private fun initFragments() {
        for (i in 0 until mDataList.size) {
            val videoListFragment = VideoListFragment()
            val bundle = Bundle()
            // Each page learns its channel only from this index string: the first title gets "0"
            // and the second gets "1".
            bundle.putString("type", i.toString())
            videoListFragment.arguments = bundle
            mFragments.add(videoListFragment)
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        // In adjust mode the titles share the strip's width rather than scrolling.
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
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // Tapping title i sets the pager's current item to i, and the pager then moves the
                // indicator through the binding below.
                simplePagerTitleView.setOnClickListener {
                    this@VideoFragment.view!!.findViewById<ViewPager>(R.id.viewpager_video).currentItem =
                        index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 1
                // Converts 10dp and 3dp to pixels for the current screen density, so the line
                // looks the same size on every screen.
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        }
        view!!.findViewById<MagicIndicator>(R.id.magic_indicator_video)
            .navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so swiping pages
        // updates the selected title color and the line position.
        ViewPagerHelper.bind(
            view!!.findViewById<MagicIndicator>(R.id.magic_indicator_video),
            view!!.findViewById(R.id.viewpager_video)
        )
    }

    /**
     * 滚到相应的位置
     */
    fun setPosition(position: Int) {
        // Needs the root view to exist; with two titles the valid positions are 0 and 1.
        view!!.findViewById<ViewPager>(R.id.viewpager_video).currentItem = position
    }
}
