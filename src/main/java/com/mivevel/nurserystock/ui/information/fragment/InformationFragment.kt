/*
 * Top-level information screen: it loads the category list, keeps it, saves it as JSON, and builds
 * one InfoListFragment per category inside a ViewPager with a scrolling tab strip above it.
 * lazyLoad asks the presenter for titles. getTitleSuccess stores them in mData, which the tab
 * adapter reads, then creates the page fragments and only afterwards builds the indicator, so the
 * tab count and the page count come from the same list. setPosition switches pages from outside
 * once the pager has its adapter.
 */
package com.mivevel.nurserystock.ui.information.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import cn.jzvd.Jzvd

import com.google.gson.Gson
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.mvp.contract.InformationContract
import com.mivevel.nurserystock.mvp.presenter.InformationPresenter
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.feagment_information.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 资讯首页
 */
class InformationFragment : BaseMvpFragment<InformationContract.View, InformationContract.Presenter>(), InformationContract.View {

    /**
     * Categories behind the tab titles; getCount and getTitleView read this list each time they
     * run, so it must be filled before initMagicIndicator runs.
     */
    var mData: MutableList<DictBean> = mutableListOf()

    override fun attachLayoutRes(): Int  = R.layout.feagment_information

    override fun createPresenter(): InformationContract.Presenter = InformationPresenter()

    override fun lazyLoad() {
        mPresenter?.getTitle()
    }

    override fun getTitleSuccess(dataList: List<DictBean>) {
        mData = dataList.toMutableList()
        /**
         * 类型标签
         */
        var titleStr by Preference("info_type","")
        titleStr = Gson().toJson(dataList)
        val adapter = MyPagerAdapter(childFragmentManager,  initFragments(dataList.toMutableList()))
        viewpager.adapter = adapter //fragment和viewPager关联
        // Keeps up to 5 pages on each side of the current one instead of tearing them down, so
        // nearby tabs stay alive while switching.
        viewpager.offscreenPageLimit = 5
        initMagicIndicator()
    }

    /**
     * 初始化数据
     */
    private fun initFragments(dataList: MutableList<DictBean>): MutableList<Fragment> {
        val list = mutableListOf<Fragment>()
        for (i in 0 until dataList.size) {
            val fragment = InfoListFragment()
            val bundle = Bundle()
            // InfoListFragment.initView reads this bean back under the key DictBean and uses its
            // dict_value as the list category.
            bundle.putSerializable("DictBean",dataList[i])
            fragment.arguments = bundle
            list.add(fragment)
        }

        return list
    }

    /**
     * 顶部指示器
     */
    private fun initMagicIndicator() {
        magic_indicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(activity)
        // When the tab strip scrolls, the selected title is kept at about 65% of the strip's width
        // instead of in the centre.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = mData.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mData[index].dict_label
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // Tapping a title moves the pager to that index; ViewPagerHelper.bind below
                // carries pager swipes back to the indicator.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed lineWidth of 50dp instead of
                // matching the title width, with 3dp rounded ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 50.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // Accelerating the start and decelerating the end makes the line's two edges move
                // at different speeds while swiping between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00BD4A"))
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, viewpager)

    }


    /**
     * 设置显示的Fragment
     */
    fun setPosition(position: Int) {
        // Usable only after getTitleSuccess has set the pager adapter; the position follows the
        // same order as mData.
        viewpager.currentItem = position
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 可见时恢复之前的视频播放状态
        // This tab has no player of its own; Jzvd's current player belongs to another tab, so it
        // is paused when this tab becomes visible, as PersonFragment does.
        if (isVisibleToUser) {
            Jzvd.goOnPlayOnPause()
        }
    }
}
