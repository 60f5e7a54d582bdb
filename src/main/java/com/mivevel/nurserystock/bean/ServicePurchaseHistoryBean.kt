package com.mivevel.nurserystock.bean

/**
 * No fallback getters; createTime starts as a single space, the others empty.
 */
class ServicePurchaseHistoryBean {
    /**
     * createTime : 购买时间
     * payNum : 支付积分
     * serverType : 服务商品类型
     * serviceNum : 服务数量
     * state : 支付状态
     * sellId:购买服务id
     * uId:用户id
     */
    var createTime: String = " "
    var uId: String = ""
    var sellId: String = ""
    var serverType: String = ""
    var payNum: String = ""
    var serviceNum: String = ""
    var state: String = ""
}
