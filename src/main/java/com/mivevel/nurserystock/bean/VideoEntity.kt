/*
 * Describes one video item whose string fields read back as empty instead of null, plus an
 * optional linked ad bean. Because it implements Serializable, Java serialization fails unless
 * querAdverBean is null or holds a serializable object.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class VideoEntity : Serializable {

    var video_author: String? = ""
        get() {
            return field ?: ""
        }
    var cover_img: String? = ""
        get() {
            return field ?: ""
        }
    var create_time: String? = ""
        get() {
            return field ?: ""
        }
    var id: String? = ""
        get() {
            return field ?: ""
        }
    var video_remark: String? = ""
        get() {
            return field ?: ""
        }
    var status: String? = ""
        get() {
            return field ?: ""
        }
    var urlType: String? = ""
        get() {
            return field ?: ""
        }
    var video_title: String? = ""
        get() {
            return field ?: ""
        }
    var video_type: String? = ""
        get() {
            return field ?: ""
        }
    var video_url: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * This is the only property without a null-to-empty getter, so it stays null until assigned.
     */
    var querAdverBean: QuerAdverBean? = null
}
