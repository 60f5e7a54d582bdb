/*
 * Strings default to empty but are nullable, and the spec list starts empty.
 */
package com.mivevel.nurserystock.bean

/**
 * 求购详情页的推荐求购；querAdverBean 不为空时该行是广告
 */
class BuyRecommendBean {
    var id: String? = ""
    var productName: String? = ""
    var unit: String? = ""
    var num = 0
    var province: String? = ""
    var city: String? = ""
    var buySpeciList: MutableList<BuySpecification> = ArrayList()
    var querAdverBean: QuerAdverBean? = null
}
