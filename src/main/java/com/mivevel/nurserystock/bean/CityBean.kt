package com.mivevel.nurserystock.bean

/**
 * 省市区（province.json）：名称、编码、下级
 */
class CityBean {
    var name: String = ""
    var value: String = ""
    var children: MutableList<CityBean> = ArrayList()

    // The picker shows an item by its text.
    override fun toString() = name
}
