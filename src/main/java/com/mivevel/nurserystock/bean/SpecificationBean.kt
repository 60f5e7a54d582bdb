/*
 * Holds one selectable category option identified by id and category_id, with an isBool switch and
 * a start and end range. Its string fields read as empty rather than null.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class SpecificationBean : Serializable {
    /**
     * category_name : 分类名称
     * category_id : 分类id
     * id："规格或单位或技术或品种id"
     * isBool : 开关
     * paramStartValue:左边范围值
     * paramEndValue:右边范围值
     */


    /**
     * 分类名称
     */
    var category_name: String? = null
        get () = field ?: ""

    /**
     * 分类id
     */
    var category_id: String? = null
        get () = field ?: ""


    /**
     * "规格或单位或技术或品种id"
     */
    var id: String? = null
        get () = field ?: ""


    /**
     * A non-null flag that defaults to false, unlike the nullable strings.
     */
    var isBool: Boolean = false
    var paramStartValue: String? = ""
        get () = field ?: ""
    var paramEndValue: String? = ""
        get () = field ?: ""

}
