/*
 * Opens an agreement page chosen by the "type" intent extra in the layout's webview, using URLs
 * built from Constants.serverAddress. initData must set type before start reads it. A type
 * matching none of the three codes loads nothing, and the back icon simply finishes the activity.
 */
package com.mivevel.nurserystock.ui.web

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants

import kotlinx.android.synthetic.main.activity_protocol.*

/**
 * 协议 activity
 */
class ProtocolActivity : BaseSwipeBackActivity() {

    lateinit var type : String

    override fun attachLayoutRes(): Int {
        return R.layout.activity_protocol
    }

    override fun initData() {
        type = intent.getStringExtra("type")
    }

    override fun start() {
        // Compared against the code strings of the CodeType entries, so the sender must pass one
        // of those codes.
        if (type == CodeType.PROTOCOL_REGISTER.code){
            webview.loadUrl(Constants.serverAddress + "/file/register.html")
        }else if (type == CodeType.PROTOCOL_RECHARGE_AGREEMENT.code){
            webview.loadUrl(Constants.serverAddress + "/common/rechargeAgree")
        }else if (type == CodeType.PROTOCOL_AUTHENTICATION_AGREEMENT.code){
            webview.loadUrl(Constants.serverAddress + "/common/authenticationAgree")
        }
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
    }

}
