/*
 * Groups a list of type entries under one named item.
 */
package com.mivevel.nurserystock.bean

class FruitTypeBean {
    var friutTypeList: List<FriutTypeListBean> = ArrayList()
    var id = 0
    var name = ""
    var bool = false
}
