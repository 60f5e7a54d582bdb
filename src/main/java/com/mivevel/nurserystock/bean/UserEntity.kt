/*
 * Holds a user's profile and session fields as mutable strings. Every nullable property has a
 * getter that turns a stored null into an empty string. Callers reading any of them never get
 * null, even after a setter or deserializer writes null. The backing field itself still keeps the
 * null.
 */
package com.mivevel.nurserystock.bean

class UserEntity {
    var id: String? = ""
        get() {
            return field ?: ""
        }
    var phone: String? = ""
        get() {
            return field ?: ""
        }
    var nickName: String? = ""
        get() {
            return field ?: ""
        }
    var realName: String? = ""
        get() {
            return field ?: ""
        }
    var headIcon: String? = ""
        get() {
            return field ?: ""
        }
    var isAuth: String? = ""
        get() {
            return field ?: ""
        }
    var userLevel: String? = ""
        get() {
            return field ?: ""
        }
    var role: String? = ""
        get() {
            return field ?: ""
        }
    var province: String? = ""
        get() {
            return field ?: ""
        }
    var city: String? = ""
        get() {
            return field ?: ""
        }
    var district: String? = ""
        get() {
            return field ?: ""
        }
    var wechatOpenId: String? = ""
        get() {
            return field ?: ""
        }
    var status: String? = ""
        get() {
            return field ?: ""
        }
    var registTime: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * This is the only non-null property and has no custom getter. It starts as the string "0",
     * and Kotlin code cannot assign null to it.
     */
    var totalSeed: String = "0"
    var token: String? = ""
        get() {
            return field ?: ""
        }
    var authStatus: String? = ""
        get() {
            return field ?: ""
        }
    var authRemark: String? = ""
        get() {
            return field ?: ""
        }
    var createTime: String? = ""
        get() {
            return field ?: ""
        }
    /**
     * This starts as null rather than empty, yet the getter reads back "" until a value is set, so
     * readers cannot tell the two apart.
     */
    var roleUrl: String? = null
        get() {
            return field ?: ""
        }
    var memberUrl: String? = null
        get() {
            return field ?: ""
        }
}
