/*
 * Shows one bonsai purchase request, identified by the "buyId" intent extra, and lets a logged-in
 * user dial its contact number. start() asks the presenter for adverts first; both the advert
 * success and failure callbacks then request the buy details, so adverts are always attempted
 * before the details load. When the details arrive, the bean is kept in mData and setParameter
 * inflates a new header, binds its views, and fills in name, date, type, dimension labels,
 * description and, if adverts loaded, the first advert. The phone button reads mData, so it does
 * nothing until the details have loaded.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.BonsaiBuyDetailsPresenter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

class BonsaiBuyDetailsActivity : BaseMvpSwipeBackActivity<BonsaiBuyDetailsContract.View, BonsaiBuyDetailsContract.Presenter>(),
    BonsaiBuyDetailsContract.View {
    override fun createPresenter(): BonsaiBuyDetailsContract.Presenter = BonsaiBuyDetailsPresenter()

    /**
     * Stays empty when the intent carries no "buyId" extra, and the empty value is still passed to
     * the presenter.
     */
    private var buyId = ""
    private var mData: BonsaiBean? = null
    private var frameLayout: FlowLayout? = null
    private var tvName: TextView? = null
    private var tvDate: TextView? = null
    private var tv_type: TextView? = null
    private var tvNum: TextView? = null
    private var tvDescribe: TextView? = null
    private var tv_recommend_title: TextView? = null
    private var tv_unit: TextView? = null
    /**
     * Assigned only when adverts load, so every read must first check isInitialized.
     */
    private lateinit var querAdverBeanList :MutableList<QuerAdverBean>

    override fun rightClick() {

    }

    override fun initData() {
        buyId = intent.getStringExtra("buyId") ?: ""
    }

    override fun initView() {
        super.initView()
        // Before the details load, mData is null and a logged-in tap does nothing; a logged-out
        // tap shows a toast and opens the login screen instead.
        findViewById<RelativeLayout>(R.id.layout_phone_call).setOnClickListener {
            if (!isLogin()) {
                showToast("请登录!")
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            // The stored phone is decrypted just before dialling.
            mData?.let { callPhone(Utils.decrypt(it.phone!!)) }
        }

    }

    override fun start() {
        // Starts the load chain with adverts; getData runs from both advert callbacks, so the
        // details request always follows.
        mPresenter?.getAdverDetails()
    }

    private fun getData(){
        mPresenter?.getBuyDetails(buyId)
    }

    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        // Kept for setHeaderView, which runs only after the details request below completes.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDetailsFail() {
        // On failure the list stays uninitialized, and the header is built without an advert.
        getData()
    }

    override fun getBuyDetailsSuccess(dataBean: BonsaiBean) {
        mData = dataBean
        setParameter()
    }
    private fun setParameter() {
        if(mData == null){
            return
        }
        // Must run first because it assigns the TextView and FlowLayout fields dereferenced with
        // !! below; each call inflates and appends a new header.
        setHeaderView()

        tvName!!.text = mData!!.productName
        tvDate!!.text = mData!!.createTime

        // Only "1" shows the bean's own type name; any other value, including null, shows the
        // fixed label.
        if(mData!!.allType == "1"){
            tv_type!!.text = mData?.typeName
        }else{
            tv_type!!.text = "生桩/半成品"
        }

        // One params object is shared by all dimension labels, giving each a 40px right and 15px
        // bottom margin.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 40, 15)
        frameLayout?.removeAllViews()
        // Each dimension adds a single-line label only when it is non-blank; for example length
        // "30", blank width and height "50" give two labels.
        if(!mData!!.length.isNullOrBlank()){
            val tv = TextView(this)
            tv.setPadding(0,0,50,0)
            tv.textSize = 15f
            tv.text = "长" + mData!!.length + "厘米"
            tv.maxEms = 10
            tv.setSingleLine()
            tv.layoutParams = lp
            frameLayout!!.addView(tv, lp)
        }
        if(!mData!!.wide.isNullOrBlank()){
            val tv = TextView(this)
            tv.setPadding(0,0,50,0)
            tv.textSize = 15f
            tv.text = "宽" + mData!!.wide + "厘米"
            tv.maxEms = 10
            tv.setSingleLine()
            tv.layoutParams = lp
            frameLayout!!.addView(tv, lp)
        }
        if(!mData!!.height.isNullOrBlank()){
            val tv = TextView(this)
            tv.setPadding(0,0,50,0)
            tv.textSize = 15f
            tv.text = "高" + mData!!.height + "厘米"
            tv.maxEms = 10
            tv.setSingleLine()
            tv.layoutParams = lp
            frameLayout!!.addView(tv, lp)
        }
        // A fixed notice is placed on the first line; a null description would appear as the text
        // "null" through the string template.
        tvDescribe!!.text = "联系时请说明信息来源于点花木APP！\n${mData!!.description}"
    }

    private fun setHeaderView() {
        // Inflated with a null parent, so the root's layout params are dropped until it is added
        // to the container.
        @SuppressLint("InflateParams")
        val headerView = LayoutInflater.from(this).inflate(R.layout.bonsai_buy_details_header, null)
        tvName = headerView.findViewById(R.id.tv_name)
        tvDate = headerView.findViewById(R.id.tv_date)
        tvNum = headerView.findViewById(R.id.tv_num)
        frameLayout = headerView.findViewById(R.id.frame_layout)
        tvDescribe = headerView.findViewById(R.id.tv_describe)
        tv_recommend_title = headerView.findViewById(R.id.tv_recommend_title)
        tv_unit = headerView.findViewById(R.id.tv_unit)
        tv_type = headerView.findViewById(R.id.tv_type)

        // The advert list stays unset when loading adverts failed
        if(::querAdverBeanList.isInitialized && querAdverBeanList.isNotEmpty()){
            val mLayoutAdvertising = headerView.findViewById<LinearLayout>(R.id.layout_advertising)
            val advertisingLayout = AdvertisingLayout()
            // Only the first advert in the list is shown.
            mLayoutAdvertising.addView(advertisingLayout.setData(querAdverBeanList[0],mContext,CodeType.ADVERT_CODE_1.code))
        }


        findViewById<LinearLayout>(R.id.layout).addView(headerView)
    }

    /**
     * 打电话
     */
    private fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_bonsai_buy_details
    }
}
