/*
 * Holds one page of records plus paging counters; the list and each record's text fields read back
 * empty rather than null.
 */
package com.mivevel.nurserystock.bean

class EngineeringOrderBean {
    var count = 0
    var currentPage = 0
    var numsPerPage = 0
    var totalPages = 0
    /**
     * Reading never yields null: an unset or null list comes back as an empty list, so callers can
     * iterate it directly.
     */
    var data: List<DataBean>? = null
        get() = field ?: emptyList()

    class DataBean {
        var builderLabel: String? = null
            get() = field ?: ""
        var builderNo: String? = null
            get() = field ?: ""
        var builderStatus: String? = null
            get() = field ?: ""
        var builderName: String? = null
            get() = field ?: ""
        var companyName: String? = null
            get() = field ?: ""
        var closeDate: String? = null
            get() = field ?: ""
        var sellArea: String? = null
            get() = field ?: ""
        var telephone: String? = null
            get() = field ?: ""
        var buyAddress: String? = null
            get() = field ?: ""
        var createTime: String? = null
            get() = field ?: ""
        // Unlike the text fields above, this reference has no getter fallback and can read back as
        // null.
        var querAdverBean: QuerAdverBean?=null
        var id = 0
        var categoryId=0

    }
}
