/*
 * Hosts a two-tab pager of the user's supply listings plus a publish button. initView first builds
 * one MyZiCaiSupplyFragment per entry of mDataList and hands that list to MyPagerAdapter on the
 * ViewPager. It then builds a MagicIndicator navigator whose titles come from the same mDataList
 * and binds it to the pager, so tab index and page index line up. The publish button goes through
 * onClick, which checks login before opening the publish screen.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.fragment.MyZiCaiSupplyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity
import com.mivevel.nurserystock.utils.UserUtils
import kotlinx.android.synthetic.main.activity_supply.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import java.util.Arrays

/**
 *@Description: 我的资材供应页面
 */
class MyZiCaiSupplyActivity : BaseSwipeBackActivity(), View.OnClickListener {

    /**
     * Tab titles in display order; each title's position also becomes the status value its page's
     * fragment receives.
     */
    private val CHANNELS = arrayOf("出售中", "已下架")
    val mDataList = Arrays.asList(*CHANNELS)
    /**
     * Filled once by initFragments, which must run before the adapter is created in initView.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun initView() {

        initFragments()

        // The adapter gets the list after initFragments has run, so it sees both pages from the
        // start.
        val adapter = MyPagerAdapter(supportFragmentManager, mFragments)
        viewpager.adapter = adapter

        // Runs after the adapter is set, because ViewPagerHelper.bind at the end ties the
        // indicator to this pager.
        initMagicIndicator()

        btn_yes_send_publish.setOnClickListener(this)


    }

    //初始化FragmentList
    private fun initFragments() {
        // Index order matches CHANNELS, so the first tab "出售中" gets status "0" and the second tab
        // "已下架" gets "1".
        for (i in mDataList.indices) {
            val fragment = MyZiCaiSupplyFragment()
            val bundle = Bundle()
            // The status travels as a string, not an int, in the fragment arguments.
            bundle.putString("status", i.toString())
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
    }


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Title count equals page count because both come from mDataList.
                return mDataList?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18.0f
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // Tapping a title moves the pager to the page with the same index.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // Line width and corner radius are given in dp and converted to pixels for the
                // device; at density 2.0, 10 dp becomes about 20 px.
                indicator.lineWidth = UIUtil.dip2px(context, 10.toDouble()).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.toDouble()).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Keeps the indicator in step with swipes on the pager.
        ViewPagerHelper.bind(magic_indicator, viewpager)
    }

    //选中ViewPager位置
    fun setPosition(position: Int) {
        // Valid positions are 0 and 1, matching the two fragments built in initFragments.
        viewpager.currentItem = position
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_yes_send_publish -> {
                // Logged-out users get a toast and the login screen instead. Logged-in users reach
                // the publish screen only when UserUtils.identification returns true; otherwise
                // this click does nothing more here.
                if (!isLogin()) {
                    //未登录
                    showToast(this, "请先登录！")
                    startActivity(LoginActivity::class.java)
                } else {
                    if (UserUtils.identification(mContext)) {
                        startActivity(PublishZiCaiSupplyActivity::class.java)
                    }
                }
            }
        }
    }

    override fun attachLayoutRes() = R.layout.activity_supply

    override fun start() {
    }

    override fun initData() {
    }
}
