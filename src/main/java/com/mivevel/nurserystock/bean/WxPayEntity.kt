/*
 * Holds payment request fields as serializable, non-null strings that default to empty.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class WxPayEntity : Serializable {
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
    /**
     * This is the one field preset to a fixed non-empty value.
     */
    var packageName: String = "Sign=WXPay"
}
