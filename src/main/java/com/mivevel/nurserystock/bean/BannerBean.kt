/*
 * Banner entry; its nullable string fields read back empty, never null, when null is stored.
 */
package com.mivevel.nurserystock.bean

class BannerBean {
    var id = ""
    var link_type: String? = ""
        get() {
            return field ?: ""
        }
    var http_link: String? = ""
        get() {
            return field ?: ""
        }
    var img_url: String? = ""
        get() {
            return field ?: ""
        }
}
