/*
 * Reuses MySupplyActivity with its own title, channels, publish page and list fragment, keeping
 * the inherited publish button text; each fragment still gets status 0 or 1.
 */
package com.mivevel.nurserystock.ui.person.activity

import com.mivevel.nurserystock.ui.person.fragment.MyFruitsSupplyFragment
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsSupplyActivity

/**
 * 我的水果供应页面
 */
class MyFruitsSupplyActivity : MySupplyActivity() {

    override val pageTitle = "我的水果供应"
    override val channels = arrayOf("出售中", "已下架")
    override val publishPage: Class<*> = PublishFruitsSupplyActivity::class.java

    override fun newFragment() = MyFruitsSupplyFragment()
}
