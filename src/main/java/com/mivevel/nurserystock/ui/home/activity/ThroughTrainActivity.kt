/*
 * Sells a two-tier membership: start() fetches a signed price menu into priceList, and each of two
 * buttons runs startPay to copy one entry's pay_number into pricePaid before opening a
 * payment-method dialog. The dialog's choice calls pay with type "1" or "2", which posts a signed
 * recharge request and hands the returned string to PayUtils, raw for Alipay or parsed as
 * WxPayEntity for WeChat. Results come back through this activity's PayResultListener callbacks.
 * Prices must arrive before a button can open the dialog, and a button press must come before pay
 * has a nonzero amount.
 */
package com.mivevel.nurserystock.ui.home.activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseActivity
import com.mivevel.nurserystock.bean.RecommendMenuBean
import com.mivevel.nurserystock.bean.StringBean
import com.mivevel.nurserystock.bean.SuperMembersBean
import com.mivevel.nurserystock.bean.WxPayEntity
import com.mivevel.nurserystock.dialog.ChoosePaymentMethodDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.utils.PayUtils
import com.mivevel.nurserystock.utils.Utils
import com.mivevel.nurserystock.http.RetrofitHelper
import kotlinx.android.synthetic.main.activity_through_train.*
import retrofit2.Call
import retrofit2.Response

class ThroughTrainActivity : BaseActivity(), PayUtils.PayResultListener {

    /**
     * Null until start()'s request responds; a response with no body or no result leaves it null.
     */
    private var priceList: MutableList<RecommendMenuBean>? = null
    /**
     * Amount string sent to the server; "0" means no tier has been picked yet, which pay rejects.
     */
    private var pricePaid = "0"
    override fun attachLayoutRes(): Int {
        return R.layout.activity_through_train
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun initData() {

    }

    override fun initView() {
        // Both buttons share this one dialog, so the price set by the most recent button press
        // decides what pay charges.
        val payTypeDialog = ChoosePaymentMethodDialog(mContext)
        payTypeDialog.setPayOnclickListener(object :
            ChoosePaymentMethodDialog.PayTypeOnclickListener {
            override fun alipayListennr() {
                pay("1")
            }

            override fun wxPayListennr() {
                pay("2")

            }

        })

        tv_pay_1.setOnClickListener {
            if (startPay(0)) {
                payTypeDialog.show()
            }
        }
        tv_pay_2.setOnClickListener {
            if (startPay(1)) {
                payTypeDialog.show()
            }
        }

    }

    override fun start() {
        val sid: String = "sys_cjztc_member"
        val params = mutableMapOf("menuName" to sid)
        // The sign is computed over menuName alone and then added into the same map that is sent.
        val sign = Utils.getSign(params)
        params["sign"] = sign
        RetrofitHelper.getService().getRecommendMenu2(params).enqueue(object :
            retrofit2.Callback<SuperMembersBean> {
            override fun onFailure(call: Call<SuperMembersBean>, t: Throwable) {
                showToast(this@ThroughTrainActivity, "获取价格失败")
            }
            override fun onResponse(call: Call<SuperMembersBean>, response: Response<SuperMembersBean>) {
                this@ThroughTrainActivity.priceList = response.body()?.result?.toMutableList()
            }
        })
    }

    override fun aliPayCallBack() {
        showToast(this, "支付成功")
        finish()
    }

    override fun aliPayCancle() {
        showToast(this, "支付取消")
    }

    fun wxPaySuccess(payResp: PayResp) {
        finish()
    }

    fun wxPayCancle() {

    }

    /**
     * Only a list of exactly two entries is accepted, since positions 0 and 1 belong to tv_pay_1
     * and tv_pay_2; a three-item list, for example, shows the missing-price toast and returns
     * false.
     */
    private fun startPay(position: Int) = if (priceList != null && priceList?.isNotEmpty() == true && priceList?.size == 2) {
        priceList?.let {
            // A null pay_number throws here instead of returning false.
            pricePaid = it[position].pay_number ?: throw NullPointerException()
        }
        true
    } else {
        showToast(this, "未获取到价格")
        false
    }

    private fun pay(type: String) {
        // For example, pricePaid "30" passes, while the initial "0" or an empty string shows the
        // price-error toast and sends nothing.
        if (pricePaid.isNotEmpty() && pricePaid != "0") {
            val params = mutableMapOf("type" to type, "amount" to pricePaid)
            val sign = Utils.getSign(params)
            params["sign"] = sign
            RetrofitHelper.getService().recharge2(params)
                    .enqueue(object : retrofit2.Callback<StringBean> {
                        override fun onFailure(call: Call<StringBean>, t: Throwable) {
                            showToast(this@ThroughTrainActivity, "获取数据失败")
                        }
                        override fun onResponse(call: Call<StringBean>, response: Response<StringBean>) {
                            // A new API object and PayUtils are built on each response, each
                            // registered with this activity as the result listener.
                            val iwxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID")
                            val payUtils = PayUtils(iwxApi, this@ThroughTrainActivity)
                            payUtils.setResultListener(this@ThroughTrainActivity)
                            if (type == "1") {
                                payUtils.payByAliPay(response.body()?.result ?: "")
                            } else if (type == "2") {
                                // A null body or result becomes an empty string before it reaches
                                // Gson.
                                payUtils.payByWechat(Gson().fromJson(response.body()?.result
                                        ?: "", object : TypeToken<WxPayEntity>() {}.type))
                            }
                        }
                    })
        } else {
            showToast(this, "价格错误！")
        }
    }

}
