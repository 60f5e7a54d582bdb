/*
 * Open response wrapper: code, msg, success flag, one BuyEntity and a recommendation list.
 */
package com.mivevel.nurserystock.bean

open class BuyDetailsBean {
    var code = 0
    var msg = ""
    var success = false
    var result: BuyEntity? = null
    var recommendList: List<BuyRecommendBean> = arrayListOf()
}
