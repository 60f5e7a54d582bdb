/*
 * Holds an Alipay order string and its order id as plain strings.
 */
package com.mivevel.nurserystock.bean

//支付宝
class AlipayEntity {
    var orderstring = ""
    var orderid = ""
}
