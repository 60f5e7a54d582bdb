/*
 * Stateless helpers that each stand alone; those with no Context argument, or given a null one,
 * use the application context.
 */
package com.mivevel.nurserystock.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.InputFilter
import android.text.Spanned
import android.util.Base64
import android.widget.EditText
import com.mivevel.nurserystock.base.BaseApplication
import java.security.MessageDigest

object Utils {

    /**
     * 请求签名：除 sign 外的参数按名称排序，拼成 name=value&name=value 后取 MD5（小写十六进制）
     */
    fun getSign(map: Map<String, String?>): String {
        // Example: {b=2, a=1, sign=x} becomes "a=1&b=2"; a null value gives "a=", and keys sort
        // case-sensitively.
        val text = map.filterKeys { it != "sign" }.toSortedMap()
            .entries.joinToString("&") { it.key + "=" + (it.value ?: "") }
        // Each digest byte becomes two hex digits, giving 32 characters.
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * 服务器下发的手机号为 Base64 编码
     */
    fun decrypt(text: String): String {
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
    }

    fun dp2px(context: Context?, dp: Float): Float {
        val density = (context ?: BaseApplication.applicationContext).resources.displayMetrics.density
        // Example: 10dp at density 3 gives 30.5.
        return dp * density + 0.5f
    }

    fun getDeviceId(): String {
        return Settings.Secure.getString(BaseApplication.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * 价格输入：最多 digits 位小数
     */
    fun setEditLikePrice(editText: EditText, digits: Int) {
        // Assigning the array replaces every filter already on the field.
        editText.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // Rebuilds the text as it would read after the edit, then accepts it with null,
                // rejects it with an empty string, or turns a lone dot into "0."; with digits 2,
                // typing "5" after "12.34" is rejected.
                val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
                if (result == ".") return "0."
                val dot = result.indexOf('.')
                return if (dot >= 0 && (result.length - dot - 1 > digits || result.indexOf('.', dot + 1) >= 0)) "" else null
            }
        })
    }

    /**
     * 用浏览器打开外部链接
     */
    fun externalJump(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
