/*
 * Holds one top recommendation entry; its String getters read null as empty, and bool starts
 * false.
 */
package com.mivevel.nurserystock.bean

//推荐顶部
class RecommendMenuBean {
    var id: String? = ""
        get() = field ?: ""
    var date_number: String? = "" //推荐数量
        get() = field ?: ""
    var pay_number: String? = "" //已购买的推荐数量
        get() = field ?: ""
    var bool = false
}
