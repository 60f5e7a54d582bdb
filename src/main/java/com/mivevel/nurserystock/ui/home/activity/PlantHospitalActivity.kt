/*
 * Shows the plant hospital web page in an AgentWeb view that fills the container layout. The
 * stored user phone is inserted into the page URL.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseActivity
import com.mivevel.nurserystock.utils.Preference

/**
 * 植物医院页面
 *
 */
class PlantHospitalActivity : BaseActivity() {

    override fun start() {
    }

    override fun initData() {
    }

    override fun initView() {
        // Read from preferences under "user_phone", falling back to the default empty value when
        // unset.
        val phone by Preference("user_phone", "")
        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        AgentWeb.with(this) //传入Activity or Fragment
                .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件 ,如果父控件为RelativeLayout , 那么第二参数需要传入RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("http://plant-clinic.example/mobile/index/pinglun/type/zhuanjia/username/$phone")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_plant_hospital
    }
}
