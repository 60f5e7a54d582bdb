/*
 * Overrides MySupplyActivity's page settings: the title, the channel names, the publish button's
 * text and target page, and a new MyZiCaiBuyFragment on each newFragment call.
 */
package com.mivevel.nurserystock.ui.person.activity

import com.mivevel.nurserystock.ui.person.fragment.MyZiCaiBuyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiBuyActivity

/**
 * 我的资材求购页面
 */
class MyZiCaiBuyActivity : MySupplyActivity() {

    override val pageTitle = "我的资材求购"
    override val channels = arrayOf("进行中", "已结束")
    override val publishText = "发布求购"
    override val publishPage: Class<*> = PublishZiCaiBuyActivity::class.java

    override fun newFragment() = MyZiCaiBuyFragment()
}
