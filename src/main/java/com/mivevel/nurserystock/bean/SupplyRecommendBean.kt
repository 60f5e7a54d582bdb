/*
 * Mutable recommendation row. The String fields start empty rather than null, price and priceTwo
 * are non-null, and sellSpeciList starts as an empty list.
 */
package com.mivevel.nurserystock.bean

/**
 * 供应详情页的推荐供应；querAdverBean 不为空时该行是广告
 */
class SupplyRecommendBean {
    var id: String? = ""
    var productName: String? = ""
    var imgUrl: String? = ""
    var price: String = ""
    var priceTwo: String = ""
    var unit: String? = ""
    var sellSpeciList: MutableList<SellSpecification> = ArrayList()
    var querAdverBean: QuerAdverBean? = null
}
