/*
 * Shows a progress dialog and closes it again; the caller keeps the returned dialog and passes it
 * to dismissLoading.
 */
package com.mivevel.nurserystock.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

object DialogUtils {

    /**
     * 显示加载对话框
     */
    fun showLoading(context: Context, msg: String): Dialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(msg)
        // The back key cannot close it.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    fun dismissLoading(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
