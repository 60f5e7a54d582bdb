/*
 * Serializable record of a type entry; the bool flag starts false and every text field starts
 * empty.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class FriutTypeListBean : Serializable {
    var bool = false
    var fruitType = 0
    var id = 0
    var name = ""
    var searchValue = ""
    var createBy = ""
    var createTime = ""
    var updateBy = ""
    var updateTime = ""
    var remark = ""
}
