/*
 * Date parsing and formatting helpers that build a new formatter on each call, so no formatter is
 * shared across threads; null dates format as an empty string.
 */
package com.mivevel.nurserystock.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为日期，格式不符时为 null
     */
    fun strToDateLong(str: String?): Date? {
        if (str == null) return null
        // The formatter is lenient, so a month of 13 rolls over instead of failing.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str, ParsePosition(0))
    }

    fun dateToStr(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
    }

    fun dateToStrLong2(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date)
    }
}
