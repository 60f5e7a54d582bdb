/*
 * Reads a whole asset file as UTF-8 text and closes the stream afterwards; a missing file throws
 * an IOException.
 */
package com.mivevel.nurserystock.utils

import android.content.Context

object AssetUtil {

    /**
     * 读取 assets 中的文本文件
     */
    fun getJson(fileName: String, context: Context): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
