/*
 * Lists the user's own buy requests for one category in two swipeable tabs and offers a button to
 * publish a new request. initData reads the category from the launching intent. initView then
 * builds one MyBuyFragment per title, each carrying a status and that category, attaches them to
 * the ViewPager, and builds a MagicIndicator title strip bound to the pager. The publish button
 * goes through onClick, which checks login state before opening the publishing screen.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.MyPagerAdapter
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.fragment.MyBuyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity
import com.mivevel.nurserystock.utils.UserUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import java.util.Arrays

class MyBuyActivity : BaseSwipeBackActivity(), View.OnClickListener {

    /**
     * The order of these titles defines each tab's status index: 0 for the first title and 1 for
     * the second.
     */
    private val CHANNELS = arrayOf("进行中", "已结束")
    val mDataList = Arrays.asList(*CHANNELS)
    private val mFragments = ArrayList<Fragment>()

    /**
     * Starts as the DICT_TYPE_MM code and is replaced in initData when the intent carries a
     * categoryId extra.
     */
    private var categoryId = CodeType.DICT_TYPE_MM.code

    override fun initData() {
        // A missing extra gives null, which falls back to the same default, so categoryId never
        // becomes null.
        categoryId = intent.getStringExtra("categoryId") ?: CodeType.DICT_TYPE_MM.code
    }

    override fun initView() {
        // The fragments copy categoryId when they are created, so initData must already have run
        // for a passed category to reach them. The list must also be filled before the adapter
        // below is given it.
        initFragments()
        val myPagerAdapter = MyPagerAdapter(supportFragmentManager, mFragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = myPagerAdapter
        initMagicIndicator()
        findViewById<Button>(R.id.btn_yes_send_publish).setOnClickListener(this)
    }

    /**
     * 初始化Fragment
     */
    private fun initFragments() {
        for (i in 0 until mDataList.size) {
            val myBuyFragment = MyBuyFragment()
            val bundle = Bundle()
            bundle.putString("status", i.toString())
            // Every fragment gets the same category and differs only in status; for example, the
            // second tab receives status "1" together with the category read in initData.
            bundle.putString("categoryId", categoryId)
            myBuyFragment.arguments = bundle
            mFragments.add(myBuyFragment)
        }
    }

    override fun start() {

    }

    private fun initMagicIndicator() {

        val commonNavigator = CommonNavigator(getMContext())
        // Adjust mode spreads the titles across the full width instead of laying them out as a
        // scrolling strip.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // mDataList is never null here, so this always reports two titles.
            override fun getCount() = mDataList?.size ?: 0

            override fun getTitleView(context: Context, index: Int): IPagerTitleView = SimplePagerTitleView(context).apply {
                text = mDataList[index]
                textSize = 18f
                normalColor = Color.parseColor("#666666")
                selectedColor = Color.parseColor("#00BD4A")
                setOnClickListener {
                    // Tapping a title only moves the pager; the title colors and the underline
                    // follow through the binding made at the end of this method.
                    findViewById<ViewPager>(R.id.viewpager).currentItem = index
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                mode = 1
                // Converts the dp sizes to pixels for the device density so the underline keeps
                // its proportions across screen densities.
                lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                startInterpolator = AccelerateInterpolator()
                endInterpolator = DecelerateInterpolator(2.0f)
                setColors(Color.parseColor("#00c853"))
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator

        // Forwards the pager's scroll and page-selected events to the indicator, so swiping moves
        // the underline and recolors the titles.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator), findViewById(R.id.viewpager))
    }

    /**
     * Lets other code switch tabs; the pager is looked up again on every call.
     */
    fun setPosition(position: Int) {
        findViewById<ViewPager>(R.id.viewpager).currentItem = position
    }

    override fun attachLayoutRes() = R.layout.activity_my_buy

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_yes_send_publish -> {
                // When logged in and UserUtils.identification returns true, the buy-request
                // publishing screen opens; when logged in but it returns false, nothing happens
                // here; when not logged in, a toast is shown and the login screen opens.
                if (isLogin()) {
                    if (UserUtils.identification(getMContext())) {
                        startActivity(PublishBuyInformationActivity::class.java)
                    }
                } else {
                    showToast(this, "请先登录！")
                    startActivity(LoginActivity::class.java)
                }
            }
        }
    }

}
