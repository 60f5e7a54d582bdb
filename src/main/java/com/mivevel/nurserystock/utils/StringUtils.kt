/*
 * Turns raw text from the nursery stock beans into display strings: a phone-number check, price
 * text with smaller decimals and units, specification summaries, and large counts shown in units
 * of 万. Price formatting picks one of two price strings and passes the chosen text to changeSize,
 * which adds RelativeSizeSpan styling. Both getString overloads build each entry from the same
 * three helpers: getUnit for the label, getParamValue for the value or range, and getParamContent
 * for the text in parentheses. The object holds no state, so its calls need no order.
 */
package com.mivevel.nurserystock.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import com.mivevel.nurserystock.bean.BuySpecification
import com.mivevel.nurserystock.bean.SellSpecification
import java.text.DecimalFormat
import java.util.regex.Matcher
import java.util.regex.Pattern

object StringUtils {

    /**
     * 验证手机号
     */
    fun checkPhoneNum(num: String): Boolean {
        val regex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9])|)\\d{8}$"
        val p: Pattern = Pattern.compile(regex)
        val m: Matcher = p.matcher(num)
        // matches() requires the whole input to fit the pattern, so surrounding spaces or any
        // other extra characters make the check fail.
        return m.matches()
    }

    /**
     * 格式化价格，one 和 two 都无效时显示面议
     */
    fun getFormatPrice(one: String, two: String, unit: String): SpannableStringBuilder {
        val style: SpannableStringBuilder
        // True when at least one of the two prices is filled and not a placeholder value; when
        // neither is, the text falls back to 面议.
        if ((!TextUtils.isEmpty(one) && one != "0" && one != "0.00" && one != "00" && one != "面议")
            || (!TextUtils.isEmpty(two) && two != "00" && two != "0" && two != "0.00" && two != "面议")
        ) {
            // Uses one when it is filled and not "0", "0.00", "00" or "面议", or when two is unusable; e.g.
            // one="0", two="80", unit="株" gives "80/株".
            if (!TextUtils.isEmpty(one) && one != "0" && one != "0.00" && one != "00" && one != "面议" || TextUtils.isEmpty(two) || (two == "0") || (two == "0.00") || (two == "面议")) {
                val type = if (TextUtils.isEmpty(unit)) {
                    String.format(one)
                } else {
                    String.format("%1\$s/%2\$s", one, unit)
                }
                // changeSize then shrinks the decimals and the unit part, as in "12.50/株".
                style = changeSize(type)
            } else {
                // Reached only when one is unusable and two passes the outer check.
                var type = if (TextUtils.isEmpty(unit)) {
                    String.format(two)
                } else {
                    String.format("%1\$s/%2\$s", two, unit)
                }
                style = changeSize(type)
            }
        } else {
            style = changeSize("面议")
        }

        return style
    }

    // 调整字体大小
    private fun changeSize(str: String?): SpannableStringBuilder {
        // A null or empty input skips straight to the empty builder at the end.
        if (!TextUtils.isEmpty(str)) {
            var style = SpannableStringBuilder(str)
            // Text containing 面议 keeps its full size and gets no spans.
            if (str!!.contains("面议")) return style
            val length = str.length
            // For each '.', the next one and the next two characters are shrunk to 0.7 when they
            // are digits, one character per span; in "12.50/株" the '.' at index 2 shrinks indexes
            // 3 and 4.
            for (i in 0 until length) {
                if (str[i] == '.') {
                    var j = i + 1
                    if (j < str.length){
                        if (str[j] in '0'..'9') { style.setSpan(RelativeSizeSpan(0.7f), j, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)}
                    }
                    j = i + 2
                    if (j<str.length){
                        if (str[j] in '0'..'9') { style.setSpan(RelativeSizeSpan(0.7f), j, i + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)}
                    }
                }
            }
            // Shrinks everything from the last '/' to the end; in "12.50/株" that is indexes 5 and
            // 6, "/株".
            if (str!!.length > 2 && str!!.contains("/")) {
                val start = str!!.lastIndexOf("/")
                style.setSpan(RelativeSizeSpan(0.7f), start, str!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return style
        }
        return SpannableStringBuilder("")
    }


    fun getString(list: List<SellSpecification>?): String {
        list?.let { list ->
            if (list.isNotEmpty()) {
                val str = StringBuilder()
                for (data in list) {
                    // Equal start and end pass "" as end, so a single value is shown: "胸径(cm)"
                    // with 5 and 5 gives "胸径:5cm" rather than "5-5".
                    if (data.paramStartValue == data.paramEndValue) {
                        str.append(",${getUnit(data.paramName)}${getParamValue(data.paramStartValue, "")}${getParamContent(data.paramName)}")
                    } else {
                        str.append(",${getUnit(data.paramName)}${getParamValue(data.paramStartValue, data.paramEndValue)}${getParamContent(data.paramName)}")
                    }
                }
                // Every entry starts with a comma, so substring(1) drops the first one; replace
                // then turns every comma, including any inside names or values, into three spaces.
                var content: String = str.toString().substring(1)
                return content.replace(",", "   ")
            }
        }
        return ""
    }

    fun getString(data: BuySpecification?): String {
        if (data == null) return ""
        val str = StringBuilder()
        if (data?.paramStartValue == data?.paramEndValue) {
            str.append(",${getUnit(data.paramName)}${getParamValue(data.paramStartValue, "")}${getParamContent(data.paramName)}")
        } else {
            str.append(",${getUnit(data.paramName)}${getParamValue(data.paramStartValue, data.paramEndValue)}${getParamContent(data.paramName)}")
        }
        val content: String = str.toString().substring(1)
        // Entries here are separated by two spaces, not the three used for the list.
        return content.replace(",", "  ")
    }


    // 规格单位
    private fun getUnit(input: String?): String {
        return if (TextUtils.isEmpty(input)) {
            ""
        } else {
            // A name without "(" is used whole; "胸径(cm)" gives "胸径:".
            StringBuilder().append(input!!.substringBefore("("))
                .append(":").toString()
        }
    }

    // 规格参数
    private fun getParamValue(start: String?, end: String?): String {
        // Joins both values with '-', or returns whichever one is non-empty, or returns "" when
        // both are empty.
        return if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            "$start-$end"
        } else if (!TextUtils.isEmpty(start)) {
            "$start"
        } else if (!TextUtils.isEmpty(end)) {
            "$end"
        } else {
            ""
        }
    }

    // 规格内容
    private fun getParamContent(input: String?): String {
        return if (TextUtils.isEmpty(input)) {
            ""
        } else {
            // Takes the text between the first "(" and the next ")", or "" without "("; "胸径(cm)"
            // gives "cm", so start 5 and end 8 render "胸径:5-8cm".
            input!!.substringAfter("(", "").substringBefore(")")
        }
    }

    /**
     * 需求：
     * 大于9999的数字以下规则显示：
     * 规则：数字除以10000，从最后小数位窃取两位，如果2位都是零，小数点取都去掉；
     * 如果小数点后的第二位是零，把第二位去掉；如果第二位不是零，显示到100的位数；
     * 例如：10000 --- 1万
     * 11000 --- 1.1万
     * 11001 --- 1.1万
     * 11500 --- 1.15万
     */
    public fun digitalConversion(str: String): String{
        lateinit var result: String
        try {
            // Text that cannot be parsed throws NumberFormatException, which is caught below and
            // turned into "0".
            val parseDouble: Double = java.lang.Double.parseDouble(str)
            // toInt truncates toward zero, so 9999.9 becomes 9999 and is not converted; values
            // beyond the Int range are clamped to Int.MAX_VALUE.
            val output: Int = parseDouble.toInt()
            if (output <= 9999)
                result = "" + output
            else {
                // Always gives two decimals here; 11001 becomes 1.1001, which is formatted as
                // "1.10".
                result = DecimalFormat("0.00").format(output.toFloat() / 10000f)
                val lastTwo = result.substring(result.length - 1)
                // Drops a trailing zero, and if the digit before it is also zero, drops that digit
                // together with the dot, so "1.00" becomes "1.0" and then "1".
                if ("0" == lastTwo) {
                    result = result.substring(0, result.length - 1)
                    val lastOne = result.substring(result.length - 1)
                    if ("0" == lastOne)
                        result = result.substring(0, result.length - 2)
                }
                result = result+"万"
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return "0"
        }
        return result
    }
}
