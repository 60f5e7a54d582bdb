/*
 * Purchase request record: product, quantity and unit, deadlines, location names and ids,
 * specifications, contact and pay seed. Almost every field is a nullable String whose getter turns
 * a stored null into an empty string, and the two specification lists read back as an empty list,
 * so no getter returns null except querAdverBean.
 */
package com.mivevel.nurserystock.bean

class BuyEntity {
    var id: String? = ""
        get() {
            return field ?: ""
        }
    var unit: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * The only numeric field, defaulting to 0.
     */
    var num = 0
    var endTime: String? = ""
        get() {
            return field ?: ""
        }
    var deadline: String? = ""
        get() {
            return field ?: ""
        }
    var status: String? = ""
        get() {
            return field ?: ""
        }
    var remark: String? = ""
        get() {
            return field ?: ""
        }
    var userId: String? = ""
        get() {
            return field ?: ""
        }
    var shopId: String? = ""
        get() {
            return field ?: ""
        }
    var categoryId: String? = ""
        get() {
            return field ?: ""
        }
    var productName: String? = ""
        get() {
            return field ?: ""
        }
    var province: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * Location ids are strings here, unlike the Int ids in BonsaiBean.
     */
    var provinceId: String? = ""
        get() {
            return field ?: ""
        }
    var city: String? = ""
        get() {
            return field ?: ""
        }
    var cityId: String? = ""
        get() {
            return field ?: ""
        }
    var district: String? = ""
        get() {
            return field ?: ""
        }
    var districtId: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * A plain string kept beside the two specification lists; nothing here keeps the three
     * consistent.
     */
    var buySpecificationJson: String? = ""
        get() {
            return field ?: ""
        }
    var quoteType: String? = ""
        get() {
            return field ?: ""
        }
    var phone: String? = ""
        get() {
            return field ?: ""
        }
    var buySpecificationList: List<BuySpecification>? = arrayListOf()
        get() {
            return field ?: emptyList()
        }
    var buySpeciList: List<BuySpecification>? = arrayListOf()
        get() {
            return field ?: emptyList()
        }
    /**
     * Three creation-time strings coexist; each is set on its own and none is derived from
     * another.
     */
    var createTimeStr: String? = ""
        get() {
            return field ?: ""
        }
    var createTime: String? = ""
        get() {
            return field ?: ""
        }
    var create_time: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * The only nullable field without a fallback getter, so check for null before use.
     */
    var querAdverBean: QuerAdverBean? = null
    var starLevel: String? = ""
        get() {
            return field ?: ""
        }
    //支付点数
    var paySeed: String? = ""
        get() {
            return field ?: ""
        }

}
