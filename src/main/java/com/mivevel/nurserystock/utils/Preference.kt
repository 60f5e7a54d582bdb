/*
 * Property delegate that reads and writes one key in a single private preferences file on every
 * access, choosing the typed getter or putter from the runtime type of the default or of the new
 * value.
 */
package com.mivevel.nurserystock.utils

import android.content.Context
import android.content.SharedPreferences
import com.mivevel.nurserystock.base.BaseApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：`var x by Preference("key", default)`，读写都直接落到存储。
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        const val FILE_NAME = "nursery_stock"

        /**
         * Looked up again on each access from the application context.
         */
        private val prefs: SharedPreferences
            get() = BaseApplication.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /**
         * 清除全部数据（退出登录）
         */
        fun clearPreference() {
            // Removes every key in the file, not only those bound to delegates.
            prefs.edit().clear().apply()
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getPreference(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPreference(name: String, default: T): T = with(prefs) {
        // The default's type picks the getter, so a null default, or one of any other type,
        // throws.
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }
        res as T
    }

    /**
     * apply() makes the value readable at once but writes it to disk later.
     */
    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }
}
