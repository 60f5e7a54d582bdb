/*
 * Order detail response that extends the mvp BaseBean, not the BaseBean of this package. orderInfo
 * and orderList are non-null and start empty. Every field is a string that defaults to empty,
 * including num and the status fields.
 */
package com.mivevel.nurserystock.bean

import com.mivevel.nurserystock.mvp.model.bean.BaseBean

/**
 * 工程采购单详情
 */
class EngineeringOrderDetailsBean : BaseBean() {
    var orderInfo: OrderInfoBean = OrderInfoBean()
    var orderList: MutableList<OrderListBean> = ArrayList()

    class OrderInfoBean {
        var builderName: String = ""
        var builderStatus: String = ""
        var closeDate: String = ""
        var companyName: String = ""
        var paySeed: String = ""
        var telephone: String = ""
    }

    class OrderListBean {
        var product_name: String = ""
        var num: String = ""
        var unit: String = ""
        var orderStatus: String = ""
        var remark: String = ""
    }
}
