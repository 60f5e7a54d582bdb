/*
 * Hides or shows the soft keyboard through InputMethodManager.
 */
package com.mivevel.nurserystock.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtil {

    fun hideKeyBoard(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view does nothing, since hiding needs its window token.
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun openKeyBoard(view: View, context: Context) {
        // Focus comes first because the keyboard is shown for the focused view.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
