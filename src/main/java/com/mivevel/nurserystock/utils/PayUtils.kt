/*
 * Starts a payment through the Alipay or WeChat SDK; the Alipay path reports the outcome to a
 * listener on the main thread, while the WeChat path only sends the request.
 */
package com.mivevel.nurserystock.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.mivevel.nurserystock.bean.PayResult
import com.mivevel.nurserystock.bean.WxPayEntity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 支付宝 / 微信支付
 */
class PayUtils(private val api: IWXAPI, private val activity: Activity) {

    interface PayResultListener {
        fun aliPayCallBack()
        fun aliPayCancle()
    }

    /**
     * Defaults to the hosting activity when it implements the interface; setResultListener
     * replaces it.
     */
    private var listener: PayResultListener? = activity as? PayResultListener

    fun setResultListener(listener: PayResultListener) {
        this.listener = listener
    }

    /**
     * 支付宝支付：结果码 9000 为支付成功，其他都按取消处理
     */
    fun payByAliPay(orderInfo: String) {
        // payV2 blocks until the payment ends, so it runs on a new thread and the result is posted
        // back to the main looper before any listener call.
        Thread {
            val result = PayResult(PayTask(activity).payV2(orderInfo, true))
            Handler(Looper.getMainLooper()).post {
                if (result.resultStatus == "9000") listener?.aliPayCallBack() else listener?.aliPayCancle()
            }
        }.start()
    }

    /**
     * 微信支付：结果由微信回调页返回
     */
    fun payByWechat(entity: WxPayEntity) {
        val req = PayReq()
        req.partnerId = entity.partnerid
        req.prepayId = entity.prepayid
        req.nonceStr = entity.noncestr
        req.timeStamp = entity.timestamp
        req.packageValue = entity.packageName
        req.sign = entity.sign
        api.sendReq(req)
    }
}
