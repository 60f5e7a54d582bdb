/*
 * Builds the privacy prompt in code when constructed: a title, the content, a full-width agree
 * button and a smaller cancel text under it. Taps go to a ClickInterface set later through
 * setClickListener, and until one is set both taps do nothing. Unlike HintPopupDialog, neither tap
 * dismisses the dialog here, so the listener must do that when needed.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 隐私条款提示：标题、正文（条款名称可点击）、同意按钮、不同意文字
 */
class PrivacyDialog(
    context: Context,
    title: String,
    content: CharSequence,
    confirmText: String,
    cancelText: CharSequence
) : Dialog(context) {

    interface ClickInterface {
        fun doCofirm()
        fun doCancel()
    }

    /**
     * Stays null until setClickListener is called. It is read at tap time, so setting it after
     * construction is enough.
     */
    private var clickListener: ClickInterface? = null

    init {
        val density = context.resources.displayMetrics.density
        // 16 dp converted to pixels; the confirm button uses half of it, 8 dp, above and below its
        // text.
        val pad = (16 * density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)

        val titleView = TextView(context)
        titleView.text = title
        titleView.textSize = 17f
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.gravity = Gravity.CENTER
        root.addView(titleView)

        val contentView = TextView(context)
        contentView.text = content
        contentView.textSize = 14f
        contentView.setTextColor(Color.parseColor("#666666"))
        contentView.setPadding(0, pad, 0, pad)
        // The terms title in the content is a clickable span.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        root.addView(contentView)

        val confirmView = TextView(context)
        confirmView.text = confirmText
        confirmView.textSize = 16f
        confirmView.setTextColor(Color.WHITE)
        confirmView.setBackgroundColor(Color.parseColor("#3CB371"))
        confirmView.gravity = Gravity.CENTER
        confirmView.setPadding(0, pad / 2, 0, pad / 2)
        // With no listener set, the safe call skips the tap.
        confirmView.setOnClickListener { clickListener?.doCofirm() }
        root.addView(confirmView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val cancelView = TextView(context)
        // cancelText is a CharSequence, so styled text keeps its styling; no movement method is
        // set on this view.
        cancelView.text = cancelText
        cancelView.textSize = 13f
        cancelView.gravity = Gravity.CENTER
        cancelView.setPadding(0, pad / 2, 0, 0)
        cancelView.setOnClickListener { clickListener?.doCancel() }
        root.addView(cancelView)

        setContentView(root)
    }

    fun setClickListener(listener: ClickInterface) {
        clickListener = listener
    }
}
