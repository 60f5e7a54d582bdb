/*
 * Holds one article's fields; each String getter turns a stored null into an empty string, so
 * callers never read null even when parsed data omits a field.
 */
package com.mivevel.nurserystock.bean

class InformationBean {
    var id: String? = null
        get() = field ?: ""
    var articleTitle: String? = ""
        get() = field ?: ""
    var articleType: String? = null //文章类型
        get() = field ?: ""
    var articleAuthor: String? = null
        get() = field ?: ""
    var articleImg: String? = null
        get() = field ?: ""
    var articleContent: String? = null
        get() = field ?: ""
    var createTime: String? = null
        get() = field ?: ""
    var totalView: String? = null //阅读量
        get() = field ?: ""
    /**
     * Unlike the string fields, querAdverBean has no fallback getter and can be null.
     */
    var querAdverBean: QuerAdverBean? = null
}
