/*
 * Copies the resultStatus, result and memo entries of a raw string map into fields, and renders
 * them as one text line in toString.
 */
package com.mivevel.nurserystock.bean

import android.text.TextUtils

class PayResult( rawResult: Map<String, String>?) {
    var resultStatus = ""
    var result = ""
    var memo = ""

    override fun toString(): String {
        return "resultStatus={" + resultStatus + "};memo={" + memo +
                "};result={" + result + "}"
    }

    /**
     * A null map leaves all three fields empty, and keys other than these three are skipped.
     */
    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    // rawResult[key] is nullable, so a null value becomes the text "null", not an
                    // empty string.
                    resultStatus = rawResult[key].toString()
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key].toString()
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key].toString()
                }
            }
        }
    }
}
