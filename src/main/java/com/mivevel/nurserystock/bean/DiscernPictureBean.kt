/*
 * Serializable result holding three non-null strings and an optional nested info object.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class DiscernPictureBean : Serializable {
    var root: String = ""

    var keyword: String = ""

    var score: String = ""

    var baike_info: BaikeInfo? = null


    /**
     * Inner, so each instance keeps a reference to its outer DiscernPictureBean.
     */
    inner class BaikeInfo : Serializable {
        var baike_url: String? = null
        var image_url: String? = null
        var description: String? = null
    }
}
