/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers two payment choices and
 * passes the chosen one to a PayTypeOnclickListener supplied by the caller. The caller must call
 * setPayOnclickListener before the user taps a choice, because the click handlers read the
 * lateinit listener. Each choice, and the close button, dismisses the dialog.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.mivevel.nurserystock.R
import kotlinx.android.synthetic.main.dialog_choose_payment_method.*

/**
 * 选择支付方式dialog
 */
class ChoosePaymentMethodDialog(context: Context) : Dialog(context, R.style.DialogTheme) {

    // Exactly one of these methods fires per choice, just before the dialog closes.
    interface PayTypeOnclickListener {
        fun wxPayListennr()

        fun alipayListennr()
    }

    private lateinit var payListener: PayTypeOnclickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_payment_method)

        val wl = window!!.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.BOTTOM
        window?.attributes = wl

        layout_alipay.setOnClickListener {
            //支付
            payListener.alipayListennr()
            dismiss()
        }
        layout_wx.setOnClickListener {
            payListener.wxPayListennr()
            dismiss()
        }
        tv_close.setOnClickListener {
            dismiss()
        }
    }

    fun setPayOnclickListener(payListennr: PayTypeOnclickListener) {
        this.payListener = payListennr
    }
}
