/*
 * Hosts two pages of MyBonsaiBuyFragment in a ViewPager, with a MagicIndicator tab strip bound to
 * it. It also has a publish button that checks login and identification before opening
 * PublishBonsaiBuyActivity. mDataList sets both the number of fragments and the number of tabs, so
 * the two are matched by index. initView builds the fragments, gives them to MyPagerAdapter, sets
 * up the indicator and registers this activity as the button's click listener, so clicks reach
 * onClick. setPosition lets other code switch the visible tab.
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
import com.mivevel.nurserystock.ui.person.fragment.MyBonsaiBuyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiBuyActivity
import com.mivevel.nurserystock.utils.UserUtils
import kotlinx.android.synthetic.main.activity_my_bonsai_buy.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MyBonsaiBuyActivity : BaseSwipeBackActivity(), View.OnClickListener {
    private val CHANNELS = arrayOf("进行中", "已结束")
    /**
     * Tab titles; the position of each title also sets the status argument of its page.
     */
    val mDataList = CHANNELS.toList()
    /**
     * Filled by initFragments before the pager adapter is created from it.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_bonsai_buy
    }

    override fun initView() {
        initFragments()
        val mAdapter = MyPagerAdapter(supportFragmentManager, mFragments)
        viewpager.adapter = mAdapter
        initMagicIndicator()
        // The activity itself is the listener, so onClick must dispatch on the view id.
        btn_yes_send_publish.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun start() {
    }

    private fun initFragments() {
        // One fragment per title, so a new title here adds a page automatically.
        for (i in 0 until mDataList.size) {
            val fragment = MyBonsaiBuyFragment()
            val bundle = Bundle()
            // The "status" argument is the zero-based page position as a string: the first tab
            // gets "0" and the second "1".
            bundle.putString("status", i.toString())
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(getMContext())
        // Adjust mode divides the width evenly between the two titles.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18F
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#00BD4A")
                // A title tap selects its page; ViewPagerHelper.bind below syncs swipes back to
                // the indicator.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In MODE_WRAP_CONTENT the line follows the width of the title's content. No
                // lineHeight is set here, so the library default height is used.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                // The two interpolators make the line's leading and trailing edges move at
                // different speeds during a tab change.
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Binding must come after the viewpager has its adapter and the navigator is set, so page
        // changes drive the indicator.
        ViewPagerHelper.bind(magic_indicator, viewpager)
    }

    /**
     * Only positions 0 and 1 have pages; ViewPager clamps other values into that range.
     */
    fun setPosition(position:Int){
        viewpager.currentItem=position
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id){
            R.id.btn_yes_send_publish ->{
                // A user who is not logged in gets a toast and the login screen. A logged-in user
                // reaches the publish screen only when UserUtils.identification returns true;
                // otherwise this method opens nothing.
                if(!isLogin()) {
                    showToast("请先登录！")
                    startActivity(LoginActivity::class.java)
                }else if (UserUtils.identification(getMContext()))
                    startActivity(PublishBonsaiBuyActivity::class.java)
            }
        }
    }
}
