/*
 * ClickableSpan that starts ProtocolActivity when its text is tapped, passing PROTOCOL_REGISTER's
 * code as the type extra. It keeps the Context it was made with so it can start the activity.
 */
package com.mivevel.nurserystock.dialog

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ui.web.ProtocolActivity

/**
 * 隐私提示中《服务条款和隐私政策》的点击：打开协议页
 */
class textClick(private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(context, ProtocolActivity::class.java)
        intent.putExtra("type", CodeType.PROTOCOL_REGISTER.code)
        context.startActivity(intent)
    }
}
