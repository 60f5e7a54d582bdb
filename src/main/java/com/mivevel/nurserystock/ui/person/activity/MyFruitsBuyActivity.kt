/*
 * Reuses MySupplyActivity with its own title, two channels, button text, publish page and list
 * fragment; each fragment still gets its channel index as status.
 */
package com.mivevel.nurserystock.ui.person.activity

import com.mivevel.nurserystock.ui.person.fragment.MyFruitsBuyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsBuyActivity

/**
 * 我的水果求购页面
 */
class MyFruitsBuyActivity : MySupplyActivity() {

    override val pageTitle = "我的水果求购"
    override val channels = arrayOf("进行中", "已结束")
    override val publishText = "发布求购"
    override val publishPage: Class<*> = PublishFruitsBuyActivity::class.java

    override fun newFragment() = MyFruitsBuyFragment()
}
