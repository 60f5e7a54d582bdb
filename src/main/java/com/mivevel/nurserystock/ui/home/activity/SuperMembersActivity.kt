/*
 * Sells a super membership in two price tiers. start fetches the "super_user_member" price menu
 * with a signed request and stores the returned list. Tapping either tier button copies that
 * tier's price into pricePaid and, if a price was found, opens the payment-method dialog. Choosing
 * a method sends a signed recharge request with the type and amount, and the server's result is
 * handed to PayUtils for Alipay or WeChat. The buttons only work after the menu response has
 * arrived, and pay relies on startPay having set pricePaid first.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.widget.TextView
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
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.utils.PayUtils
import com.mivevel.nurserystock.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SuperMembersActivity : BaseActivity(), PayUtils.PayResultListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_super_members
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun initData() {

    }

    override fun initView() {
        //选择支付方式弹框
        val chooseDialog = ChoosePaymentMethodDialog(mContext)
        chooseDialog.setPayOnclickListener(object :
            ChoosePaymentMethodDialog.PayTypeOnclickListener {

            override fun alipayListennr() {
                // "1" selects Alipay and "2" selects WeChat; the same code is sent as the type
                // parameter and picks the branch in pay's response handler.
                pay("1")
            }

            override fun wxPayListennr() {
                pay("2")
            }
        })
        findViewById<TextView>(R.id.tv_pay_1).setOnClickListener {
            // Index 0 is the first entry of priceList; the dialog opens only when a price was
            // taken.
            if (startPay(0)) {
                chooseDialog.show()
            }
        }

        findViewById<TextView>(R.id.tv_pay_2).setOnClickListener {
            if (startPay(1)) {
                chooseDialog.show()
            }
        }
    }

    /**
     * Stays null until a menu response with a body arrives.
     */
    private var priceList: List<RecommendMenuBean>? = null

    override fun start() {
        val param:MutableMap<String,String> = mutableMapOf()
        param["menuName"] = "super_user_member"
        // The sign is computed over menuName alone, before the sign key itself is added to the
        // map.
        val sign = Utils.getSign(param)
        param["sign"] = sign
        RetrofitHelper.service.getRecommendMenu2(param).enqueue(object : Callback<SuperMembersBean> {
            override fun onFailure(call: Call<SuperMembersBean>, t: Throwable) {
                showToast(this@SuperMembersActivity, "获取价格失败")
            }

            override fun onResponse(
                call: Call<SuperMembersBean>,
                response: Response<SuperMembersBean>
            ) {
                val bean = response.body()
                // onResponse also runs for HTTP error codes; then the body is null, priceList
                // stays null, and startPay reports that no price was found.
                priceList = bean?.result
            }
        })
    }
    /**
     * "0" means no tier has been chosen yet, and pay refuses that value.
     */
    private var pricePaid="0"
    private fun startPay(i: Int):Boolean {
        priceList?.let {
            // Exactly two entries are required, one per button; a three-entry list still gets the
            // toast.
            if (it.isNullOrEmpty() || it.size != 2) {
                showToast(this@SuperMembersActivity, "未获取到价格")
                return false
            } else {
                // The price stays in the server's string form and is sent unchanged as amount.
                pricePaid= it[i].pay_number!!
                return true
            }
        }
        // Reached when priceList is null, because let skips its block.
        showToast(this@SuperMembersActivity, "未获取到价格")
        return false
    }

    private fun pay(type: String) {
        // Guards against paying before any successful startPay.
        if (pricePaid.isEmpty() || pricePaid == "0") {
            showToast(this@SuperMembersActivity, "价格错误！")
            return
        }
        val params:MutableMap<String,String> = mutableMapOf()
        params["type"] = type
        params["amount"] = pricePaid
        val sign = Utils.getSign(params)
        params["sign"] = sign
        RetrofitHelper.service.recharge2(params)
            .enqueue(object : Callback<StringBean> {
                override fun onResponse(
                    call: Call<StringBean>,
                    response: Response<StringBean>
                ) {
                    // A new PayUtils is built for each response, and this activity receives its
                    // result callbacks.
                    val api =
                        WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID")
                    val pl = PayUtils(api, this@SuperMembersActivity)
                    pl.setResultListener(this@SuperMembersActivity)
                    if (type == "1") {//支付宝支付
                        // An empty string is passed when the body is missing.
                        val result = response.body()?.result ?: ""
                        pl.payByAliPay(result)
                    } else if (type == "2") {//微信支付
                        val gson = Gson()
                        val str = response.body()?.result ?: ""
                        // The result string is parsed as JSON into a WxPayEntity.
                        val wxPayEntity = gson.fromJson<WxPayEntity>(
                            str,
                            object : TypeToken<WxPayEntity>() {

                            }.type
                        )
                        pl.payByWechat(wxPayEntity)
                    }
                }

                override fun onFailure(call: Call<StringBean>, t: Throwable) {
                    showToast(this@SuperMembersActivity, "获取数据失败")
                }
            })
    }

    override fun aliPayCallBack() {
        showToast(this@SuperMembersActivity, "支付成功")
        // Success closes the screen, while a cancel keeps it open so the user can try again.
        this@SuperMembersActivity.finish()
    }

    override fun aliPayCancle() {
        showToast(this@SuperMembersActivity, "支付取消")
    }

    fun wxPayCancle() {
    }

    fun wxPaySuccess(payResp: PayResp) {
        // A WeChat success also closes the screen, but shows no toast.
        this@SuperMembersActivity.finish()
    }
}
