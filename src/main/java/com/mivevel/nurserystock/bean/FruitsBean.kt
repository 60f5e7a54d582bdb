/*
 * Holds one product listing with location, price, media and owner fields, nearly all non-null with
 * empty or zero defaults.
 */
package com.mivevel.nurserystock.bean

class FruitsBean {

    var buyingTime = ""
    var categoryDescription = ""
    var classify = ""
    var city = ""
    var cityId = ""
    var createTime = ""
    var description = ""
    var district = ""
    var districtId = ""
    var fruitId = 0
    /**
     * One of two nullable properties here; with no getter fallback, it can read back as null.
     */
    var fruitImg: String?=""
    var id = 0
    var imgUrl = ""
    var phone = ""
    var price = ""
    var priceTwo = ""
    var productName = ""
    var province = ""
    var provinceId = ""
    var shopId = 0
    var imgList:List<BonsaiImg> = ArrayList()

    var status = ""
    var stock = ""
    var querAdverBean: QuerAdverBean? = null

    var type = ""
    var unit = ""
    var userId = 0
    var vedioUrl = ""
}
