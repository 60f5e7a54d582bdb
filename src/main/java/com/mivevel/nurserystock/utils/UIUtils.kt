/*
 * Shows a short toast using the application context, so no Activity is needed.
 */
package com.mivevel.nurserystock.utils

import android.widget.Toast
import com.mivevel.nurserystock.base.BaseApplication

object UIUtils {

    /**
     * 不需要 Context 的吐司
     */
    fun showToast(msg: String) {
        Toast.makeText(BaseApplication.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
