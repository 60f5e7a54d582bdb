/*
 * Holds one advertisement's fields, including the fees, banner and video data, as strings. Each
 * getter returns an empty string when the stored value is null, so readers can use the fields
 * without null checks.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

/**
 * Being Serializable, every field it adds must itself be serializable, or Java serialization fails
 * at runtime.
 */
class QuerAdverBean : Serializable {
    /**
     * Fields start empty, and assigning null is allowed but reads back as an empty string.
     */
    var id: String? = ""
        get() = field ?: ""
    var uid: String? = ""
        get() = field ?: ""
    var adverName: String? = ""
        get() = field ?: ""
    var adverDesc: String? = ""
        get() = field ?: ""
    var adverImg: String? = ""
        get() = field ?: ""
    var cityCode: String? = ""
        get() = field ?: ""
    var link: String? = ""
        get() = field ?: ""
    var linkType: String? = ""
        get() = field ?: ""
    var type: String? = ""
        get() = field ?: ""
    var videoCover: String? = ""
        get() = field ?: ""
    var adverUid: String? = ""
        get() = field ?: ""
    var bannerTime: String? = ""
        get() = field ?: ""
    var bannerUrl: String? = ""
        get() = field ?: ""
    var clickFee: String? = ""
        get() = field ?: ""
    var showFee: String? = ""
        get() = field ?: ""
    var showType: String? = ""
        get() = field ?: ""
    var user: String? = ""
        get() = field ?: ""
    var adverUserName: String? = ""
        get() = field ?: ""
}
