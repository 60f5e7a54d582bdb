/*
 * Menu option; name and value read back empty when null, and bool defaults to false.
 */
package com.mivevel.nurserystock.bean

class BonsaiMenuBean {
    var name: String? = ""
        get() {
            return field ?: ""
        }
    var value: String? = ""
        get() {
            return field ?: ""
        }
    var id: Int = 0
    var bool: Boolean = false
}
