/*
 * Builds a dialog in code through create, because the constructor is private. The dialog has an
 * optional title, optional content and a row of one or two equal-width buttons. Each button comes
 * from button, which wraps the caller's listener so the dialog is dismissed first; a null listener
 * only dismisses. cancelable and canceledOnTouchOutside are passed straight to Dialog.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 提示对话框：标题、内容、确定和取消按钮；按下任一按钮先关闭对话框，再执行它的监听
 */
class HintPopupDialog private constructor(context: Context) : Dialog(context) {

    companion object {
        fun create(
            context: Context?,
            title: String,
            content: String,
            confirmText: String,
            confirmListener: View.OnClickListener?,
            cancelText: String,
            cancelListener: View.OnClickListener?,
            cancelable: Boolean,
            canceledOnTouchOutside: Boolean,
            singleButton: Boolean
        ): HintPopupDialog {
            // context must not be null: !! throws on null before anything is built.
            val dialog = HintPopupDialog(context!!)
            val density = context.resources.displayMetrics.density
            val pad = (16 * density).toInt()
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.setPadding(pad, pad, pad, pad)
            root.setBackgroundColor(Color.WHITE)
            // An empty title or empty content adds no view at all, rather than a blank line.
            if (!TextUtils.isEmpty(title)) root.addView(dialog.text(title, 17f, "#333333"))
            if (!TextUtils.isEmpty(content)) root.addView(dialog.text(content, 14f, "#666666"))
            val buttons = LinearLayout(context)
            buttons.setPadding(0, pad, 0, 0)
            // With singleButton, the cancel button is left out and cancelText and cancelListener
            // go unused; otherwise cancel sits on the left. A width of 0 with weight 1 gives each
            // button an equal share of the row.
            if (!singleButton) buttons.addView(dialog.button(cancelText, "#999999", cancelListener), LinearLayout.LayoutParams(0, -2, 1f))
            buttons.addView(dialog.button(confirmText, "#3CB371", confirmListener), LinearLayout.LayoutParams(0, -2, 1f))
            root.addView(buttons)
            dialog.setContentView(root)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }
    }

    private fun text(value: String, size: Float, color: String): TextView {
        val view = TextView(context)
        view.text = value
        view.textSize = size
        view.setTextColor(Color.parseColor(color))
        view.gravity = Gravity.CENTER
        return view
    }

    private fun button(value: String, color: String, listener: View.OnClickListener?): TextView {
        val view = text(value, 16f, color)
        // This padding is 20 raw pixels and is not scaled by density, unlike the 16 dp dialog
        // padding.
        view.setPadding(0, 20, 0, 20)
        view.setOnClickListener {
            dismiss()
            listener?.onClick(it)
        }
        return view
    }
}
