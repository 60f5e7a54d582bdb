/*
 * Serializable holder of six nullable text fields that start null and get no fallback.
 */
package com.mivevel.nurserystock.bean

import java.io.Serializable

class DictBean : Serializable {
    var id: String? = null
    var dict_type: String? = null
    var dict_value: String? = null
    var dateNumber: String? = null
    var dict_label: String? = null
    var amount: String? = null

}
