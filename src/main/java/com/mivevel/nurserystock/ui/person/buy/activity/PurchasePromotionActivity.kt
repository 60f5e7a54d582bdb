/*
 * Lets the user buy a promotion for one of their supply listings and pay for it. The recycler
 * shows the promotion options in a three-column grid, with a supply picker as its header and
 * payment methods as its footer. Tapping an option sets patternId, the picker result fills
 * sellEntity, and the footer sets payType. The pay button checks all three, then asks the
 * presenter for an order, and exchangeRecommendMenuSuccess hands the reply to PayUtils, whose
 * callbacks report the outcome.
 */
package com.mivevel.nurserystock.ui.person.buy.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.RecommendMenuBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.WxPayEntity
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PurchasePromotionContract
import com.mivevel.nurserystock.mvp.presenter.PurchasePromotionPresenter
import com.mivevel.nurserystock.ui.person.activity.SelectSupplyActivity
import com.mivevel.nurserystock.ui.person.buy.adapter.PurchasePromotionAdapter
import com.mivevel.nurserystock.utils.PayUtils
import com.mivevel.nurserystock.utils.StringUtils
import kotlinx.android.synthetic.main.activity_purchase_promotion.*
import kotlinx.android.synthetic.main.activity_purchase_promotion_head.*
import kotlinx.android.synthetic.main.payment_method_layout.*

class PurchasePromotionActivity : BaseMvpSwipeBackActivity<PurchasePromotionContract.View
        , PurchasePromotionContract.Presenter>()
        , PurchasePromotionContract.View, View.OnClickListener
        , PayUtils.PayResultListener {

    // The supply listing returned from SelectSupplyActivity; it stays null until one is picked,
    // and payment is refused while it is null.
    private var sellEntity: SellEntity? = null

    // Read from the "type" intent extra and passed to getRecommendMenu when the screen starts.
    private var type = ""

    // The id of the tapped promotion option; it stays blank until an option is tapped, and payment
    // is blocked while it is blank.
    private var patternId = ""

    // "1" = Alipay, "2" = WeChat Pay
    private var payType = ""

    override fun createPresenter(): PurchasePromotionContract.Presenter = PurchasePromotionPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_purchase_promotion

    override fun initData() {
        type = intent.getStringExtra("type")
    }

    override fun initView() {
        super.initView()
        // The header and footer are inflated without a parent and added to the recycler, so they
        // scroll with the options. Their click targets are wired through findViewById.
        val headView = LayoutInflater.from(this).inflate(R.layout.activity_purchase_promotion_head, null)
        val footView = LayoutInflater.from(this).inflate(R.layout.payment_method_layout, null)
        iRecyclerView.addHeaderView(headView)
        iRecyclerView.addFooterView(footView)
        iRecyclerView.layoutManager = GridLayoutManager(this, 3)
        headView.findViewById<TextView>(R.id.tv_select).setOnClickListener(this)
        headView.findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        tv_payment.setOnClickListener(this)
        footView.findViewById<LinearLayout>(R.id.layout_alipay_pay).setOnClickListener(this)
        footView.findViewById<LinearLayout>(R.id.layout_wx_pay).setOnClickListener(this)
    }

    override fun start() {
        mPresenter?.getRecommendMenu(type)
    }

    override fun getRecommendMenuSuccess(dataList: MutableList<RecommendMenuBean>) {
        val adapter = PurchasePromotionAdapter(iRecyclerView, dataList, R.layout.adapter_purchase_promotion)
        adapter.setOnItemClickListener(object : OnItemClickListener<RecommendMenuBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: RecommendMenuBean?, position: Int) {
                // Keeps a single selection. Every option's bool is cleared before the tapped one
                // is set, so tapping position 2 after position 0 leaves only dataList[2] true. The
                // whole list is then redrawn and patternId takes that option's id.
                for (i in 0 until dataList.size) dataList[i].bool = false

                dataList[position].bool = true
                adapter.notifyDataSetChanged()

                patternId = dataList[position].id!!
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: RecommendMenuBean?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun exchangeRecommendMenuSuccess(result: String) {
        // A new PayUtils is built for each order with this activity as its listener, so the
        // callbacks below report this payment.
        val payUtils = PayUtils(WXAPIFactory.createWXAPI(this, "WX_APP_ID"), this)
        payUtils.setResultListener(this)

        // The server reply goes to Alipay unchanged but is parsed from JSON into WxPayEntity for
        // WeChat; any other payType starts no payment.
        if (payType == "1") {
            payUtils.payByAliPay(result)
        } else if (payType == "2") {
            payUtils.payByWechat(Gson().fromJson<WxPayEntity>(result, object : TypeToken<WxPayEntity>() {}.type))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both header buttons open the same supply picker with request code 1001, which
            // onActivityResult matches.
            R.id.tv_select -> startActivityForResult(Intent(mContext, SelectSupplyActivity::class.java), 1001)
            R.id.tv_add -> startActivityForResult(Intent(mContext, SelectSupplyActivity::class.java), 1001)
            R.id.tv_payment -> {
                // Checks stop at the first missing choice, in this order: option, then supply,
                // then payment method.
                when {
                    patternId.isBlank() -> showToast("您尚未选择时间和价格")
                    sellEntity == null -> showToast("您尚未选择供应信息")
                    payType.isBlank() -> showToast("请选择支付方式")
                    else -> mPresenter?.exchangeRecommendMenu(patternId, sellEntity!!.id!!, payType)
                }
            }
            R.id.layout_alipay_pay -> {
                // Choosing a method sets payType and swaps the two check icons, so one icon shows
                // as selected.
                payType = "1"
                iv_alipay_type.setImageResource(R.mipmap.icon_selected)
                iv_wx_type.setImageResource(R.mipmap.icon_unchecked)
            }
            R.id.layout_wx_pay -> {
                iv_alipay_type.setImageResource(R.mipmap.icon_unchecked)
                iv_wx_type.setImageResource(R.mipmap.icon_selected)
                payType = "2"
            }
        }
    }

    private fun setSupplyView(entity: SellEntity) {
        // Once a supply is chosen, the add prompt is hidden and the filled-in summary is shown in
        // its place.
        tv_add.visibility = View.GONE
        layout_supply.visibility = View.VISIBLE

        tree_name.text = entity.productName
        past_time.text = entity.create_time
        suggest_address.text = entity.province + " " + entity.city
        suggest_spec.text = StringUtils.getString(entity.sellSpeciList)

        val re = RequestOptions().skipMemoryCache(false)
                .error(R.drawable.img_load_nor).placeholder(R.drawable.img_load_nor)
        // The image URL is Constants.imgAddress followed by the entity's imgUrl, and one drawable
        // serves as both placeholder and error image.
        Glide.with(mContext).load(Constants.imgAddress + entity.imgUrl).apply(re).into(zhu_tu)

        suggest_price.text = StringUtils.getFormatPrice(entity.price!!, entity.priceTwo!!, entity.unit!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the result code must be 1001. Any other result, such as a
        // cancelled picker, leaves the current selection untouched.
        if (requestCode == 1001 && resultCode == 1001) {
            sellEntity = data?.getSerializableExtra("data") as SellEntity
            if (sellEntity == null) return
            setSupplyView(sellEntity!!)
        }
    }

    override fun aliPayCallBack() {
        showToast("支付成功")
        finish()
    }

    // Unlike the Alipay path, a WeChat success closes the screen without a toast.
    fun wxPaySuccess(payResp: PayResp) {
        finish()
    }

    override fun aliPayCancle() {
        // Cancelling keeps the screen and its selections, so pressing pay again requests a new
        // order.
        showToast("支付取消")
    }

    fun wxPayCancle() {
    }
}
