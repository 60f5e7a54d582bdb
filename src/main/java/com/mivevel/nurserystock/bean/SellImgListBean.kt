/*
 * Describes one image record tied to a listing through sellId, where every field starts null but
 * reads back as an empty string through its getter.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class SellImgListBean : Serializable {

    var createBy: String? = null
        get () = field ?: ""
    var createTime: String? = null
        get () = field ?: ""
    var id: String? = null
        get () = field ?: ""
    var imgUrl: String? = null
        get () = field ?: ""
    var remark: String? = null
        get () = field ?: ""
    var searchValue: String? = null
        get () = field ?: ""
    var sellId: String? = null
        get () = field ?: ""
    var updateBy: String? = null
        get () = field ?: ""
    var updateTime: String? = null
        get () = field ?: ""
}
