/*
 * Shows one purchase order's details, fetching adverts first and then the order itself, and lets a
 * logged-in user pay to reveal and dial the buyer's phone number. start() asks the presenter for
 * adverts, and both the success and failure callbacks call getData(), so the details request
 * always follows the advert request. When the details arrive they are stored in mData and rendered
 * by setData(). A tap on the phone row calls paySeed(). On success the phone number is decrypted
 * and the dialer opens. On failure a recharge hint is shown.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.EngineeringOrderDetailsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderDetailsContract
import com.mivevel.nurserystock.mvp.presenter.EngineeringOrderDetailsPresenter
import com.mivevel.nurserystock.ui.home.adapter.EngineeringOrderDetailsAdapter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.Utils

class EngineeringOrderDetailsActivity : BaseMvpSwipeBackActivity<EngineeringOrderDetailsContract.View, EngineeringOrderDetailsContract.Presenter>(), EngineeringOrderDetailsContract.View {

    private var mData: EngineeringOrderDetailsBean? = null
    /**
     * Comes from the "id" extra and may be null; each presenter call passes "" in that case.
     */
    private var id: String? = null

    /**
     * Built on the first showLoading() or hideLoading() call and then reused for every later
     * loading state.
     */
    private val mDialog: Dialog by lazy {
        DialogUtils.showLoading(mContext, "")
    }

    override fun createPresenter(): EngineeringOrderDetailsContract.Presenter {
        return EngineeringOrderDetailsPresenter()
    }

    override fun initData() {
        id = intent.getStringExtra("id")

    }

    override fun initView() {
        super.initView()
        val layoutManger = LinearLayoutManager(this)
        val mRecyclerview = findViewById<IRecyclerView>(R.id.recyclerview)
        mRecyclerview.layoutManager = layoutManger
        findViewById<RelativeLayout>(R.id.layout_phone_call).setOnClickListener {
            // Taps are ignored until the details have arrived, which paySeedSuccess() relies on
            // when it unwraps mData.
            if (mData == null) return@setOnClickListener

            if (isLogin) {
                // The outcome comes back through paySeedSuccess() or paySeedFail(), not as a
                // return value.
                mPresenter?.paySeed(this.id ?: "")
                return@setOnClickListener
            } else {
                showToast(this, "请登录!")
                startActivity(LoginActivity::class.java)
            }
        }
    }

    override fun start() {
        // Adverts are requested before the details so that setData() already knows whether to add
        // an advert header.
        mPresenter?.getAdverData()
    }

    /*调用采购单详情的接口*/
    private fun getData() {
        mPresenter?.getEngineeringOrderDetailsData(this.id ?: "")
    }

    override fun getEngineeringOrderDetailsDataSuccess(data: EngineeringOrderDetailsBean) {
        this.mData = data
        setData()
    }

    private var querAdverBeanList: MutableList<QuerAdverBean>? = null

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // The list is copied into a new mutable list rather than kept as the caller's instance.
        this.querAdverBeanList = adverData.toMutableList()
        getData()
    }

    override fun getAdverDataFail() {
        getData()
    }

    override fun paySeedSuccess() {
        // Reached only after a tap that passed the null check on mData, so the unwrap holds on
        // that path.
        val mData = this.mData!!
        val orderInfo = mData.orderInfo
        val phone = Utils.decrypt(orderInfo.telephone)
        callPhone(phone)
    }

    override fun paySeedFail() {
        HintPopupDialog.create(mContext, "苗点不足", "", "去充值", View.OnClickListener {
            startActivity(RechargeActivity::class.java)
        }, "取消", null, true, false, false).show()
    }

    private fun setData() {
        if (mData == null) return
        // Only the first advert is shown, as a header on the list and with ADVERT_CODE_4.
        if (!querAdverBeanList.isNullOrEmpty()) {
            val advertisingLayout = AdvertisingLayout().setData(querAdverBeanList!![0], mContext, CodeType.ADVERT_CODE_4.code)
            findViewById<IRecyclerView>(R.id.recyclerview).addHeaderView(advertisingLayout)
        }
        val mData = mData!!
        val orderInfo = mData.orderInfo
        // An empty paySeed shows a blank label; "12" shows "12苗点".
        findViewById<TextView>(R.id.tv_paySeed).text = if (TextUtils.isEmpty(orderInfo.paySeed)) "" else orderInfo.paySeed + "苗点"
        // builderName is cut to at most its first two characters; "ABCDEF" becomes
        // "AB****采购单".
        mCustomTitle.setTitle(orderInfo.builderName.take(2) + "****采购单")
        findViewById<TextView>(R.id.tv_deadline).text = "截止日期：${orderInfo.closeDate}"
        findViewById<TextView>(R.id.tv_sourcing_company).text = "采购单位：${orderInfo.companyName}"
        // Only the exact string "0" counts as still purchasing with a green badge; any other
        // value, null included, shows the gray ended badge.
        if ("0" == orderInfo.builderStatus) {
            findViewById<TextView>(R.id.tv_status).text = "采购中"
            findViewById<TextView>(R.id.tv_status).background = resources.getDrawable(R.drawable.shape_rectangle_green_45)
        } else {
            findViewById<TextView>(R.id.tv_status).background = resources.getDrawable(R.drawable.shape_rectangle_gray_45)
            findViewById<TextView>(R.id.tv_status).text = "已结束"
        }


        // The adapter is given the list view, the order lines and the item layout; the instance
        // itself is not kept.
        EngineeringOrderDetailsAdapter(findViewById<IRecyclerView>(R.id.recyclerview),mData.orderList,R.layout.adapter_engineering_order_details)

    }

    /**
     * 拨打电话
     * @param phoneNum 电话号码
     */
    private fun callPhone(phoneNum: String) {
        //用intent启动拨打电话
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum")).apply {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            startActivity(this)
        }
    }


    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_engineering_order_details
    }

}
