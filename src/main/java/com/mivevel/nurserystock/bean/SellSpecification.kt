/*
 * Holds one specification parameter of a listing, given either as a single paramValue or as a
 * paramStartValue to paramEndValue range.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class SellSpecification : Serializable {

    /**
     * Private with no accessor, so only code inside this class can use it.
     */
    private var id: String = ""
        get() = field ?: ""

    private var sellId: String = ""
        get() = field ?: ""
    var specificationId: String? = ""
        get() = field ?: ""
    var paramName: String? = ""
        get() = field ?: ""

    var paramValue: String? = ""
        get() = field ?: ""

    //范围开始
    var paramStartValue: String? = ""
        get() = field ?: ""

    //范围结束
    var paramEndValue: String? = ""
        get() = field ?: ""


    var createTime: String? = ""
        get() = field ?: ""
}
