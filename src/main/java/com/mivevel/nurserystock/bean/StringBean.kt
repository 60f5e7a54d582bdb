/*
 * Holds a code, message, success flag and string result, all non-null with defaults.
 */
package com.mivevel.nurserystock.bean

class StringBean {

    var code = 0
    var msg: String = ""
    var result: String = ""
    var success = false
}
