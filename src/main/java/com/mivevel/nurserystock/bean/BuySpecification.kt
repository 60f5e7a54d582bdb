/*
 * Holds one specification entry with a named start and end value; every property accepts null, but
 * its getter turns null into an empty string.
 */
package com.mivevel.nurserystock.bean

class BuySpecification {
    var buyId: String? = ""
        get() = field ?: ""
    var createTime: String? = null
        get() = field ?: ""
    var id: String? = ""
        get() = field ?: ""
    var paramEndValue: String? = null
        get() = field ?: ""
    var paramName: String? = null
        get() = field ?: ""
    var paramStartValue: String? = null
        get() = field ?: ""
    var specificationId: String? = null
        get() = field ?: ""
}
