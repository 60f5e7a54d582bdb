/*
 * Shows one fruit purchase request, fetching adverts first and then the request details by buyId.
 * Both advert callbacks lead to getData(), so the details request runs whether or not adverts
 * load. getBuyDetailsSuccess() stores the bean and calls setParameter(). That method inflates the
 * header through setHeaderView() and then fills its text views. The phone row checks login first
 * and then dials the decrypted phone number directly, with no payment step.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.FruitsBuyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.FruitsBuyDetailsPresenter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

class FruitsBuyDetailsActivity : BaseMvpSwipeBackActivity<FruitsBuyDetailsContract.View, FruitsBuyDetailsContract.Presenter>(), FruitsBuyDetailsContract.View {

    /**
     * Holds the "buyId" extra, or "" when that extra is missing.
     */
    private var buyId = ""

    /**
     * This view field and the ones below stay null until setHeaderView() binds them from the
     * inflated header.
     */
    private var tvName: TextView? = null
    private var tvDate: TextView? = null
    private var tvNum: TextView? = null
    private var frameLayout: FlowLayout? = null
    private var tvDescribe: TextView? = null
    private var tv_recommend_title: TextView? = null
    private var tv_unit: TextView? = null
    private var tv_type: TextView? = null
    private var tv_address: TextView? = null
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null
    private var mData: FruitsBean? = null

    override fun createPresenter(): FruitsBuyDetailsContract.Presenter {
        return FruitsBuyDetailsPresenter()
    }

    override fun initData() {
        buyId = intent.getStringExtra("buyId") ?: ""
    }

    override fun initView() {
        super.initView()
        findViewById<RelativeLayout>(R.id.layout_phone_call).setOnClickListener {

            if (!isLogin) {
                showToast(this, "请登录!")
                startActivity(LoginActivity::class.java)
            } else {
                if (mData == null) return@setOnClickListener;
                // The phone field is unwrapped without a check, so a request bean with a null
                // phone would throw here.
                val phone = mData!!.phone!!
                val decrypt = Utils.decrypt(phone)
                callPhone(decrypt)
            }
        }
    }

    override fun start() {
        mPresenter?.getAdverDetails()
    }

    private fun getData() {
        mPresenter?.getBuyDetails(buyId)
    }

    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        // Keeps the advert list so setHeaderView() can later add its first entry.
        this.querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDetailsFail() {
        getData()
    }

    override fun getBuyDetailsSuccess(dataBean: FruitsBean) {
        this.mData = dataBean;
        setParameter()
    }

    private fun setParameter() {
        if (mData == null) return
        // Must run before the assignments below, because the text view fields are only bound
        // inside setHeaderView().
        setHeaderView()
        tvName!!.text = mData!!.productName
        tvDate!!.text = mData!!.createTime
        tv_type!!.text = mData?.classify
        // Province and city are joined by one space, so "A" and "B" give "收购地址：A B".
        tv_address!!.text = "收购地址：" + mData!!.province + " " + mData!!.city
        // The fixed source notice comes first, followed by a line break and then the description.
        tvDescribe!!.text = "联系时请说明信息来源于点花木APP！\n" + mData!!.description
    }

    @SuppressLint("InflateParams")
    private fun setHeaderView() {
        val from = LayoutInflater.from(this)
        // Inflated with no parent, so the root's layout params are not applied until addView()
        // attaches the view below.
        val view = from.inflate(R.layout.fruits_buy_details_header, null)
        tvName = view.findViewById(R.id.tv_name)
        tvDate = view.findViewById(R.id.tv_date)
        tvNum = view.findViewById(R.id.tv_num)
        frameLayout = view.findViewById(R.id.frame_layout)
        tvDescribe = view.findViewById(R.id.tv_describe)
        tv_recommend_title = view.findViewById(R.id.tv_recommend_title)
        tv_unit = view.findViewById(R.id.tv_unit)
        tv_type = view.findViewById(R.id.tv_type)
        tv_address = view.findViewById(R.id.tv_address)
        if (!querAdverBeanList.isNullOrEmpty()) {
            // Only the first advert is used, with ADVERT_CODE_1, and it goes into the header's own
            // advert container.
            view.findViewById<LinearLayout>(R.id.layout_advertising).addView(AdvertisingLayout().setData(querAdverBeanList!![0], mContext, CodeType.ADVERT_CODE_1.code))
        }
        // Each call appends a new header to R.id.layout rather than replacing an earlier one.
        findViewById<LinearLayout>(R.id.layout).addView(view)
    }


    /**
     * 拨打电话
     * @param phoneNum 电话号码
     */
    private fun callPhone(phoneNum: String) {
        //用intent启动拨打电话
        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum")).apply {
            // As on the order details screen, this opens the dialer without placing the call.
            startActivity(this)
        }
    }

    override fun rightClick() {

    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_fruits_buy_details
    }

}
