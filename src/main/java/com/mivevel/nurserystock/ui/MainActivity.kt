/*
 * Hosts the app's four main tabs in a view pager driven by a tab bar, and handles the bar's middle
 * button, which pauses video and then sends the user to login or opens a popup with two publishing
 * choices. After the location permission is granted, it requests one high-accuracy location fix
 * and stores the area code through the Preference delegate. goTOVideo and goTOInfo switch tabs and
 * pass a position into the matching fragment, so they depend on the fragment order set in
 * getFragments. Back presses go first to the video player, then to any registered BackListener,
 * and need a second press within 1500 ms to close every activity.
 */
package com.mivevel.nurserystock.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import cn.jzvd.Jzvd
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.jpeng.jptabbar.anno.NorIcons
import com.jpeng.jptabbar.anno.SeleIcons
import com.jpeng.jptabbar.anno.Titles
import com.orhanobut.logger.Logger
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.PagerAdapter
import com.mivevel.nurserystock.adapter.inter.BackListener
import com.mivevel.nurserystock.base.BaseActivity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.home.HomeFragment
import com.mivevel.nurserystock.ui.home.activity.CatalogActivity
import com.mivevel.nurserystock.ui.information.fragment.InformationFragment
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.PersonFragment
import com.mivevel.nurserystock.ui.video.VideoFragment
import com.mivevel.nurserystock.utils.ActivityManager
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.UserUtils
import com.zyyoona7.popup.EasyPopup
import kotlinx.android.synthetic.main.activity_main.*
import net.arvin.permissionhelper.PermissionUtil

/**
 * 首页
 */
class MainActivity : BaseActivity(), AMapLocationListener {
    /**
     * Only set through setBackListener; it is told about every back press the video player does
     * not consume.
     */
    private var backListener: BackListener? = null

    private var mFragments: ArrayList<Fragment> = ArrayList()

    /**
     * Created only in the permission callback, so it stays uninitialized when permission is
     * refused; onDestroy checks for this.
     */
    private lateinit var mlocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var permissionUtil: PermissionUtil

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        // The list must exist before initView, because the pager adapter and the tab casts both
        // read it.
        mFragments = getFragments()
    }

    override fun initView() {
        tabbar.setPageAnimateEnable(true)
        // Pauses any playing video first. Without the "login" flag it opens login; otherwise the
        // popup shows only when UserUtils.identification passes.
        tabbar.middleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Jzvd.goOnPlayOnPause()
                val isLogin by Preference("login", false)
                if (!isLogin) {
                    startActivity(LoginActivity::class.java)
                } else {
                    if (UserUtils.identification(mContext)) {
                        showPopwindow()
                    }
                }
            }
        })
        tabbar.setContainer(view_pager)
        //view_pager
        view_pager.adapter = PagerAdapter(supportFragmentManager, mFragments)
        // With four titles this is 3, so every tab page stays attached to the pager.
        view_pager.offscreenPageLimit = mTitles.size - 1
        view_pager.setCurrentItem(0, false)
        permissionUtil =
            PermissionUtil.Builder()
            .with(this)
            .build()
        permissionUtil.request("需要获取地理位置的权限", PermissionUtil.asArray(
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"), object : PermissionUtil.RequestPermissionListener {
            override fun callback(isOk: Boolean, needGoSetting: Boolean) {
                if (isOk) {        //初始化client
                    mlocationClient = AMapLocationClient(this@MainActivity)
                    mLocationOption = AMapLocationClientOption()
                    //设置定位监听
                    mlocationClient.setLocationListener(this@MainActivity)
                    //设置为高精度定位模式
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    // Asks for a single fix, so onLocationChanged is expected once per permission
                    // grant rather than as a stream.
                    mLocationOption.setOnceLocation(true)
                    //设置定位参数
                    mlocationClient.setLocationOption(mLocationOption)
                    //启动定位
                    mlocationClient.startLocation()
                } else {
                    showToast("未获得定位权限，无法获取地理位置")
                }
            }
        })
    }

    override fun start() {
        // Assigning through the delegate writes false under the "IQOQ" key each time start runs.
        var isIQOQ by Preference("IQOQ", true)
        isIQOQ = false
    }

    override fun onDestroy() {
        if (::mlocationClient.isInitialized) {
            mlocationClient.stopLocation()
            mlocationClient.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * 设置返回监听者
     */
    public fun setBackListener(backListener: BackListener?) {
        // A null argument is ignored and the previous listener is kept.
        backListener?.let {
            this.backListener = it
        }
    }


    /**
     * 弹出窗口
     */
    @SuppressLint("CheckResult")
    private fun showPopwindow() {
        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and
        // wraps its height.
        val mCirclePop = EasyPopup.create()
            .setContentView(this, R.layout.popup_shadow_layout, -1, -2)
            .setAnimationStyle(R.style.BottomPopAnim)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0F)
            .setDimColor(android.graphics.Color.BLACK)
            .apply()

        mCirclePop.showAtLocation(tabbar, Gravity.BOTTOM, 0, 0);

        val iv_send_apply = mCirclePop.findViewById<ImageView>(R.id.iv_send_apply)
        val iv_send_buy = mCirclePop.findViewById<ImageView>(R.id.iv_send_buy)
        val iv_close = mCirclePop.findViewById<ImageView>(R.id.iv_close__shadow)

        // Both publish buttons open CatalogActivity, and only the "param" string title tells them
        // apart.
        iv_send_apply.setOnClickListener {
            mCirclePop.dismiss()
            val intent = Intent(mContext, CatalogActivity::class.java)
            intent.putExtra("param", getString(R.string.tv_catalog_str_apply_title))
            startActivity(intent)
        }

        iv_send_buy.setOnClickListener {
            mCirclePop.dismiss()
            val intent = Intent(mContext, CatalogActivity::class.java)
            intent.putExtra("param", getString(R.string.tv_catalog_str_buy_title))
            startActivity(intent)

        }

        iv_close.setOnClickListener {
            mCirclePop.dismiss()
        }


    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Only error code 0 counts as a fix. Other codes are logged and leave the stored area
            // code unchanged.
            if (amapLocation.errorCode == 0) {
                var adCode by Preference("user_ad_code", "")
                adCode = amapLocation.adCode
            } else {
                //定位失败,可在AmapError类里查看错误码信息
                Logger.e(
                    "AmapError", "location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo
                )
            }
        }
    }

    /**
     * Order is significant: indices 1 and 2 are cast to InformationFragment and VideoFragment in
     * goTOInfo and goTOVideo, and the list must line up with the companion's title and icon
     * arrays.
     */
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(HomeFragment())
        fragments.add(InformationFragment())
        fragments.add(VideoFragment())
        fragments.add(PersonFragment())
        return fragments
    }

    companion object {
        /**
         * Parallel arrays for the tab bar: entry i of the titles, selected icons and normal icons
         * describes tab i.
         */
        @Titles
        private val mTitles = intArrayOf(
            R.string.home, R.string.headline,
            R.string.video, R.string.person
        )
        @SeleIcons
        private val mSeleIcons = intArrayOf(
            R.mipmap.tab_home_select, R.mipmap.tab_info_select,
            R.mipmap.tab_video_select, R.mipmap.tab_person_select
        )
        @NorIcons
        private val mNormalIcons = intArrayOf(
            R.mipmap.tab_home_no_select, R.mipmap.tab_info_no_select,
            R.mipmap.tab_video_no_select, R.mipmap.tab_person_no_select
        )
    }

    /**
     * 前往视频页
     */
    fun goTOVideo(position: Int) {
        view_pager.setCurrentItem(2, true)
        // The cast assumes getFragments still puts VideoFragment at index 2; reordering the tabs
        // would throw ClassCastException here.
        val videoFragment: VideoFragment = mFragments[2] as VideoFragment
        videoFragment.setPosition(position)

    }


    /**
     * 前往资讯页
     */
    fun goTOInfo(position: Int) {
        view_pager.setCurrentItem(1, true)
        val informationFragment: InformationFragment =
            mFragments[1] as InformationFragment
        informationFragment.setPosition(position)
    }

    /**
     * 点两次关闭
     */
    private var mTimeStampFirst: Long = 0

    override fun onBackPressed() {
        // When the video player handles the press (for example leaving fullscreen), the exit timer
        // is not started or checked.
        if (Jzvd.backPress()) {
            return
        } else {
            if (null != backListener) {
                backListener!!.onBackTouch()
            }
            val mTimeStampSecond = System.currentTimeMillis()
            // For example, a first press at 10000 ms stores the stamp. A second press at 11200 ms
            // (1200 ≤ 1500) closes all activities, while one at 12000 ms only starts a new window.
            if (mTimeStampFirst != 0L && mTimeStampSecond - mTimeStampFirst <= 1500) {
                if (mTimeStampSecond - mTimeStampFirst <= 1500) {
                    Jzvd.releaseAllVideos()
                    ActivityManager.finishAllActivity()
                }
                return
            } else {
                mTimeStampFirst = mTimeStampSecond
                showToast("再按一次退出应用")
                return
            }
        }
    }


}
