/*
 * Holds one history record; all five fields are non-null strings that start empty.
 */
package com.mivevel.nurserystock.bean

class MiaoDianHistoryBean {
    var amount=""
    var createTime=""
    var remark="" //消费描述
    var orderType=""
    var orderId=""
}
