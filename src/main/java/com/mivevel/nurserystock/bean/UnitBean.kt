/*
 * Pairs a numeric category_id and id with a unit name that reads as empty when null.
 */
package com.mivevel.nurserystock.bean

class UnitBean {
    /**
     * category_id : 分类
     * category_unit : 产品单位
     */
    var category_id = 0
    var category_unit: String? = null
        get () = field ?: ""
    var id = 0
}
