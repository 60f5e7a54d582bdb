/*
 * Lets the user pick a preset or custom recharge amount and a payment method, then starts payment.
 * Taps and the custom-amount text watcher keep the shared amount and type fields up to date. The
 * pay button checks both fields and asks the presenter to create an order. The presenter then
 * calls rechargeSuccess with the order data, which goes to PayUtils for Alipay or WeChat, and the
 * Alipay result comes back through the PayResultListener callbacks.
 */
package com.mivevel.nurserystock.ui.person.buy.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.WxPayEntity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.RechargeContract
import com.mivevel.nurserystock.mvp.presenter.RechargePresenter
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.PayUtils

/**
 * 充值页面
 */

class RechargeActivity : BaseMvpSwipeBackActivity<RechargeContract.View, RechargeContract.Presenter>(), RechargeContract.View, View.OnClickListener, PayUtils.PayResultListener {

    /**
     * Whole amount to recharge; 0 means nothing chosen, and the pay button refuses any value of 0
     * or less.
     */
    var amount = 0
    /**
     * Payment method: 0 means none chosen, 1 means Alipay, 2 means WeChat. It is sent as a string
     * with the order and is read again in rechargeSuccess to pick the payment path.
     */
    var type = 0

    override fun createPresenter(): RechargeContract.Presenter = RechargePresenter()

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.layout_20).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_30).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_50).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_100).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_200).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_300).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_custom).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_alipay_pay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_wx_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
        findViewById<EditText>(R.id.et_money).addTextChangedListener(object: TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?)  {
                if (s.toString() == "") {
                    amount = 0
                    findViewById<TextView>(R.id.tv_miaodian_amount).text = "0苗点"
                } else {
                    amount = s.toString().toInt()
                    findViewById<TextView>(R.id.tv_miaodian_amount).text = s.toString() + "苗点"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_recharge

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // A null view maps to "", which matches no id, so nothing happens.
        when (v?.id ?: "") {
            R.id.layout_20 -> {
                // goneCustom clears the custom field, and the watcher then sets amount to 0, so
                // the preset value must be assigned after this call, not before.
                goneCustom(v)
                amount = 20
            }
            R.id.layout_30 -> {
                goneCustom(v)
                amount = 30
            }
            R.id.layout_50 -> {
                goneCustom(v)
                amount = 50
            }
            R.id.layout_100 -> {
                goneCustom(v)
                amount = 100
            }
            R.id.layout_200 -> {
                goneCustom(v)
                amount = 200
            }
            R.id.layout_300 -> {
                goneCustom(v)
                amount = 300
            }
            // Switches to custom entry: shows the input and keyboard and clears the field, which
            // drops any preset amount to 0 until the user types.
            R.id.layout_custom -> {
                findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_miaodian_amount).text = "0苗点"
                findViewById<TextView>(R.id.tv_miaodian_amount).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.input_layout).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_money).isFocusable = true
                findViewById<EditText>(R.id.et_money).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.et_money).requestFocus()
                KeyBoardUtil.openKeyBoard(findViewById(R.id.et_money), mContext)
                findViewById<EditText>(R.id.et_money).isCursorVisible = true
                findViewById<EditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")
                initBackground(v)
            }
            R.id.layout_alipay_pay -> {
                type = 1
                findViewById<ImageView>(R.id.iv_alipay_type).setImageResource(R.mipmap.icon_selected)
                findViewById<ImageView>(R.id.iv_wx_type).setImageResource(R.mipmap.icon_unchecked)
            }
            R.id.layout_wx_pay -> {
                findViewById<ImageView>(R.id.iv_alipay_type).setImageResource(R.mipmap.icon_unchecked)
                findViewById<ImageView>(R.id.iv_wx_type).setImageResource(R.mipmap.icon_selected)
                type = 2
            }
            R.id.tv_pay -> {
                // The amount is checked before the method, so with neither chosen only the amount
                // prompt appears; nothing is sent until both checks pass.
                if (amount <= 0) {
                    showToast(this, "请选择或输入金额")
                    return
                }
                if (type == 0) {
                    showToast(this, "请选择支付方式")
                    return
                }
                mPresenter?.recharge(type.toString(), amount.toString())
            }
        }
    }

    /**
     * type is read when the response arrives, so it must still be the method the order was created
     * with. For Alipay the raw data is passed on as the order string. For WeChat it is parsed as
     * JSON into WxPayEntity first; any other type value starts no payment.
     */
    override fun rechargeSuccess(data: String) {
        //下单成功PayUtils
        val payUtils = PayUtils(
                WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER"), this)
        payUtils.setResultListener(this)
        if (type == 1) {
            payUtils.payByAliPay(data)
        } else if (type == 2) {
            payUtils.payByWechat(Gson().fromJson<WxPayEntity>(data, object :
                    TypeToken<WxPayEntity>() {}.type))
        }
    }

    override fun rechargeFail() {

    }

    /**
     * Leaves custom-entry mode when a preset is tapped: hides the keyboard and input, empties the
     * field and shows the hint instead of the amount label, then highlights the tapped view.
     */
    private fun goneCustom(v: View?) {
        KeyBoardUtil.hideKeyBoard(mContext, findViewById<EditText>(R.id.et_money))
        findViewById<LinearLayout>(R.id.input_layout).visibility = View.GONE
        findViewById<EditText>(R.id.et_money).text = Editable.Factory.getInstance().newEditable("")
        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_miaodian_amount).visibility = View.GONE
        initBackground(v)
    }

    /**
     * Resets all seven amount options to white, then gives only the tapped view the highlighted
     * shape, so just one option looks selected. A null view leaves all seven white.
     */
    private fun initBackground(v: View?){
        findViewById<LinearLayout>(R.id.layout_20).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_30).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_50).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_100).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_200).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_300).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.layout_custom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        v?.setBackgroundResource(R.drawable.shape_rectangle_white_green_4)
    }

    /**
     * Alipay success shows a toast and closes the screen.
     */
    override fun aliPayCallBack() {
        showToast(this, "支付成功")
        finish()
    }

    /**
     * On cancel the screen stays open with amount and type kept, so the user can tap pay again.
     */
    override fun aliPayCancle() {
        showToast(this, "支付取消")
    }

    /**
     * Closes the screen after a WeChat payment response, without the toast that the Alipay path
     * shows.
     */
    fun wxPaySuccess(payResp: PayResp) {
        finish()
    }

    fun wxPayCancle() {

    }
}
