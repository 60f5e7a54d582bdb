/*
 * Shows a full-width sheet pinned to the bottom of the screen with help for login trouble. One row
 * opens ResetPasswordActivity, another opens the phone dialer with a fixed number, and the close
 * button only dismisses. Each action starts its screen from the dialog's context and then
 * dismisses the dialog.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.ui.login.activity.ResetPasswordActivity
import kotlinx.android.synthetic.main.dialog_login_problem.*

class LoginProblemDialog(context: Context) : Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_problem)

        val wl = window!!.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.BOTTOM
        window?.attributes = wl

        tv_forget_password.setOnClickListener {
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
            dismiss()
        }

        tv_account_appeal.setOnClickListener {
            callPhone("15500000000")
            dismiss()
        }

        tv_close.setOnClickListener {
            dismiss()
        }
    }

    // ACTION_DIAL only fills the number into the dialer, so no call permission is needed, and the
    // user still has to press call.
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        context.startActivity(intent)
    }
}
