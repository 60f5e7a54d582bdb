/*
 * Holds one sell listing as mutable, serializable properties, with its images in SellImgListBean
 * and its specifications in SellSpecification lists. Each nullable String property has a getter
 * that turns a stored null into an empty string, so callers reading it never get null.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class SellEntity : Serializable {

    var type = 0
    /**
     * Nullable with no fallback getter, so it reads as null until it is assigned.
     */
    var querAdverBean: QuerAdverBean? = null

    var id: String? = ""
        /**
         * Every String property below follows this pattern: writing null keeps null in the field,
         * but reading returns an empty string. For example, after id = null, id == "" is true.
         */
        get () = field ?: ""
    var userId: String? = ""
        get () = field ?: ""
    var shopId: String? = ""
        get () = field ?: ""
    var categoryId: String? = ""
        get () = field ?: ""
    var productName: String? = ""
        get () = field ?: ""
    var price: String? = ""
        get () = field ?: ""
    var priceTwo: String? = ""
        get () = field ?: ""
    var unit: String? = ""
        get () = field ?: ""
    var stock: String? = ""
        get () = field ?: ""
    var province: String? = ""
        get () = field ?: ""
    var provinceId: String? = ""
        get () = field ?: ""
    var city: String? = ""
        get () = field ?: ""
    var cityId: String? = ""
        get () = field ?: ""
    var district: String? = ""
        get () = field ?: ""
    var districtId: String? = ""
        get () = field ?: ""

    var description: String? = ""
        get() = field ?: ""

    var status: String? = ""
        get () = field ?: ""


    var imgUrl: String? = ""
        get() = field ?: ""


    var create_time: String? = ""
        get () = field ?: ""
    var createTimeStr: String? = ""
        get () = field ?: ""
    /**
     * This text form of the specifications sits beside the two SellSpecification lists, and
     * nothing in this class keeps them in step.
     */
    var sellSpecificationJson: String? = ""//规格
        get () = field ?: ""


    /**
     * Both lists start empty and have non-null types, so they can be iterated without a null
     * check.
     */
    var sellSpeciList: MutableList<SellSpecification> = ArrayList()//规格
    var sellSpecificationList: MutableList<SellSpecification> = ArrayList()//规格


    var sellImg: String? = ""
        get () = field ?: ""

    var sellImgList: MutableList<String> = ArrayList()//图片列表

    var imgList: MutableList<SellImgListBean> = ArrayList()//图片列表


    var phone: String? = ""
        get() = field ?: ""

    /**
     * Unlike the String properties, this Boolean? has no fallback getter, so it can read as null.
     */
    var bool: Boolean? = false

    var serviceType: String? = ""
        get () = field ?: ""

    var popupNum: String? = ""
        get () = field ?: ""

    var tagNum: String? = ""
        get () = field ?: ""

    var topAnum: String? = ""
        get () = field ?: ""
    var topBnum: String? = ""
        get () = field ?: ""
    var topCnum: String? = ""
        get () = field ?: ""
}
