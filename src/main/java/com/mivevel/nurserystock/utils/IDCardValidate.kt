/*
 * Checks an ID string in stages and fails at the first one that doesn't pass: pattern, strict
 * birth date, then weighted check character.
 */
package com.mivevel.nurserystock.utils

/**
 * 身份证号校验（18位：出生日期与校验码）
 */
object IDCardValidate {

    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    fun IDCardValidate(id: String): Boolean {
        val upper = id.trim().toUpperCase()
        if (!Regex("\\d{17}[0-9X]").matches(upper)) return false
        val birth = upper.substring(6, 14)
        val format = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA)
        format.isLenient = false
        if (format.parse(birth, java.text.ParsePosition(0)) == null) return false
        var sum = 0
        // Each of the first 17 digits is multiplied by its weight; the sum modulo 11 picks the
        // expected last character, so a sum of 100 gives index 1 and '0'.
        for (i in 0 until 17) sum += (upper[i] - '0') * WEIGHTS[i]
        return CHECK_CODES[sum % 11] == upper[17]
    }
}
