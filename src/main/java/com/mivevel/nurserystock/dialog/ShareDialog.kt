/*
 * Shows a full-width share sheet pinned to the bottom of the screen that passes the constructor's
 * web URL, title, content and optional bitmap to WxShareUtils.shareWeb. The two share rows differ
 * only in the last argument: 1 for layout_wx and 2 for layout_wx_zone. Every tap, including close,
 * dismisses the dialog afterwards.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.utils.WxShareUtils
import kotlinx.android.synthetic.main.dialog_share.*

/**
 * 微信分享dialog
 */
class ShareDialog(
        context: Context,
        private val webUrl: String,
        private val title: String,
        private val content: String,
        private val bitmap: Bitmap?
) : Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        val wl = window!!.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.BOTTOM
        window?.attributes = wl

        layout_wx.setOnClickListener {
            // bitmap may be null and is passed through unchanged, because the dialog does not
            // check it.
            WxShareUtils.shareWeb(context, webUrl, title, content, bitmap, 1)

            dismiss()
        }

        layout_wx_zone.setOnClickListener {
            WxShareUtils.shareWeb(context, webUrl, title, content, bitmap, 2)
            dismiss()
        }
        tv_close.setOnClickListener {
            dismiss()
        }
    }
}
