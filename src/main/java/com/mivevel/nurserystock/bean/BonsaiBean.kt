/*
 * Mutable record for one bonsai listing: location ids and names, prices, stock, size, media URLs
 * and an image list. Its nullable strings have no null-to-empty getters, so readers must handle
 * null themselves.
 */
package com.mivevel.nurserystock.bean

class BonsaiBean {
    var cityId: Int? = null
    var provinceId: Int? = null
    var districtId: Int? = null
    var id: Int = 0
    var userId: Int = 0
    var querAdverBean: QuerAdverBean? = null
    var productName: String? = ""
    /**
     * Price, priceTwo and stock are strings defaulting to "0", not numbers.
     */
    var price: String? = "0"
    var priceTwo: String? = "0"
    var stock: String? = "0"
    var province: String? = ""
    var city: String? = ""
    var district: String? = ""
    var description: String? = "" //描述
    var status: String? = ""
    var imgUrl: String? = ""
    var vedioUrl: String? = ""
    var type: String? = ""
    var createTime: String? = ""
    var length: String? = "" //长
    var wide: String? = "" //宽
    var height: String? = ""
    var summary: String? = "" //摘要
    var phone: String? = ""
    var allType: String? = ""
    var classify: String? = ""
    var typeName: String? = ""
    var bonsaiImg: String? = ""
    /**
     * Non-null type, starting as an empty list.
     */
    var imgList: List<BonsaiImg> = arrayListOf()
}
