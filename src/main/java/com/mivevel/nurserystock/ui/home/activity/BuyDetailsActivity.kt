/*
 * Shows the details of one purchase request. start() loads header ads, then list ads, then the
 * request itself, and each step is started from the previous step's success or fail callback, so
 * both lateinit ad lists are set before the header is built. The response fills mData and
 * recommendBean, and setParameter builds the header, the spec tags and the recommendation grid.
 * The phone button either dials at once or, when starLevel is set, first asks the presenter to
 * charge seed points and dials from paySeedSuccess. The title bar's right button shares a signed
 * link whose text reuses the spec string built in setParameter.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BuyDetailsBean
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.BuyRecommendBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.customview.CircleImageView
import com.mivevel.nurserystock.customview.TitlebarView
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BuyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.BuyDetailsPresenter
import com.mivevel.nurserystock.ui.home.adapter.BuyRecommendAdapter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

import kotlinx.android.synthetic.main.activity_buy_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 求购详情页
 */
class BuyDetailsActivity : BaseMvpSwipeBackActivity<BuyDetailsContract.View, BuyDetailsContract.Presenter>(), BuyDetailsContract.View, TitlebarView.onViewClick, View.OnClickListener {

    private var tvName: TextView? = null
    private var tvDate: TextView? = null
    private var tvNum: TextView? = null
    private var frameLayout: FlowLayout? = null
    private var tvAddress: TextView? = null
    private var tvDescribe: TextView? = null
    private var ivShop: CircleImageView? = null
    private var tvShopName: TextView? = null
    private var btnShop: Button? = null
    private var ivInform: ImageView? = null
    private var tv_unit: TextView? = null
    private var tv_recommend_title: TextView? = null
    /**
     * Recommended requests from the details response; setParameter may insert one ad entry into it
     * at index 4.
     */
    private var recommendBean: MutableList<BuyRecommendBean>? = null
    /**
     * Loaded request; stays null until a response with a body arrives, and click and share
     * handlers return early while it is null.
     */
    private var mData: BuyEntity? = null
    private var buyId: String = ""
    /**
     * Spec labels, each followed by two spaces, built in setParameter and used as the share text.
     */
    private var specificationStr: String = ""

    /**
     * Header ads, set by either getAdverDetails callback; must be assigned before setHeaderView
     * reads it.
     */
    private lateinit var querAdverBeanList: MutableList<QuerAdverBean>
    /**
     * List ads, set by either getAdverList callback before getData runs; its first entry is placed
     * in the recommendation list.
     */
    private lateinit var querAdverBeanList_list: List<QuerAdverBean>
    /**
     * Created on the first showLoading call and reused after that.
     */
    private val mDialog: Dialog by lazy {
        DialogUtils.showLoading(mContext, "")
    }

    override fun createPresenter(): BuyDetailsContract.Presenter {
        return BuyDetailsPresenter()
    }

    override fun initData() {
        // A missing extra leaves buyId empty, and rightClick then does nothing.
        buyId = intent.getStringExtra("buyId") ?: ""
    }


    override fun initView() {
        super.initView()
        layout_phone_call.setOnClickListener(this)
    }


    override fun start() {
        // First step of the load chain: header ads, then list ads, then the request data.
        mPresenter?.getAdverDetails()
    }

    private fun getListAdver() {
        mPresenter?.getAdverList()
    }

    private fun getData() {
        val map = HashMap<String, String>()
        map["id"] = buyId
        // The sign is computed over the map before the sign key is added, so it covers only id.
        val sign = Utils.getSign(map)
        map["sign"] = sign
        RetrofitHelper.getService().getBuyDetailsData(map).enqueue(object : Callback<BuyDetailsBean> {
            override fun onFailure(call: Call<BuyDetailsBean>, t: Throwable) {
                // A failed call shows only a toast, so header and list stay empty.
                showToast(this@BuyDetailsActivity, "获取数据失败")
            }

            override fun onResponse(call: Call<BuyDetailsBean>, response: Response<BuyDetailsBean>) {
                // With Retrofit, a non-2xx response also lands here with a null body; mData is
                // then null and setParameter returns without building anything.
                mData = response.body()?.result
                recommendBean = response.body()?.recommendList?.toMutableList() ?: mutableListOf()
                setParameter()
            }
        })
    }


    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        // Stores the ads and moves to the next step of the chain; the fail path stores an empty
        // list so setHeaderView can read it either way.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getListAdver()
    }

    override fun getAdverDetailsFail() {
        querAdverBeanList = mutableListOf()
        getListAdver()
    }

    override fun paySeedSuccess() {
        // Called after seed points were charged; mData is set, since the charge is only requested
        // once mData is non-null.
        val phone = Utils.decrypt(mData?.phone!!)
        callPhone(phone)
    }

    override fun paySeedFail() {
        // Shown when the charge fails; the recharge button opens RechargeActivity and cancel only
        // closes the dialog.
        HintPopupDialog.create(mContext, "苗点不足", "", "去充值", View.OnClickListener {
            startActivity(RechargeActivity::class.java)
        }, "取消", null, true, false, false).show()
    }


    override fun getAdverListSuccess(adverData: List<QuerAdverBean>) {
        querAdverBeanList_list = adverData
        // The layout is chosen here, before the data request, because an ad will only be inserted
        // when list ads exist.
        if (!querAdverBeanList_list.isEmpty()) {
            setGridLayout(true)
        } else {
            setGridLayout(false)
        }
        getData()

    }

    override fun getAdverListFail() {
        querAdverBeanList_list = emptyList()
        setGridLayout(false)
        getData()
    }


    /**
     * 设置布局展示方式 一排 一排两个
     */
    private fun setGridLayout(bool: Boolean) {
        // Two columns, one item per column by default.
        val manager = GridLayoutManager(this, 2)
        if (bool) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Only position 4 spans both columns, which matches the index where
                    // setParameter inserts the ad entry.
                    return if (position == 4) 2 else 1
                }
            }
        }
        iRecyclerView!!.layoutManager = manager
    }

    private fun setHeaderView() {
        // Null parent is passed because the view is added as a RecyclerView header, not attached
        // to a layout root.
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(this).inflate(R.layout.buy_details_header, null)
        tvName = view.findViewById(R.id.tv_name)
        ivInform = view.findViewById(R.id.iv_inform)
        tvDate = view.findViewById(R.id.tv_date)
        tvNum = view.findViewById(R.id.tv_num)
        frameLayout = view.findViewById(R.id.frame_layout)
        tvAddress = view.findViewById(R.id.tv_address)
        tvDescribe = view.findViewById(R.id.tv_describe)
        ivShop = view.findViewById(R.id.iv_shop)
        tvShopName = view.findViewById(R.id.tv_shop_name)
        btnShop = view.findViewById(R.id.btn_shop)

        tv_recommend_title = view.findViewById(R.id.tv_recommend_title)
        tv_unit = view.findViewById(R.id.tv_unit)
        ivInform!!.setOnClickListener(this)
        // recommendBean is always set in onResponse before setParameter calls this method.
        if (recommendBean!!.isEmpty()) {
            tv_recommend_title!!.visibility = View.GONE
        }

        if (!querAdverBeanList.isEmpty()) {
            val mLayout = view.findViewById<LinearLayout>(R.id.layout_advertising)
            val advertisingLayout = AdvertisingLayout()
            // Only the first header ad is shown.
            val advertising = advertisingLayout.setData(querAdverBeanList[0], mContext,CodeType.ADVERT_CODE_1.code)
            mLayout.addView(advertising)
        }
        iRecyclerView!!.addHeaderView(view)
    }

    @SuppressLint("SetTextI18n")
    private fun setParameter() {
        // Nothing is built when the response carried no result.
        if (mData == null) return
        setHeaderView()
        val iid: String by Preference("user_id", "")
        // When the request belongs to the logged-in user, the contact bar and the inform icon are
        // hidden.
        if (mData!!.userId!! == iid) {
            layout_bottom!!.visibility = View.GONE
            ivInform!!.visibility = View.GONE
        }
        // The seed-point cost is shown only for starred requests; for example paySeed "5" shows
        // "5苗点", and an empty paySeed shows an empty text.
        if (!TextUtils.isEmpty(mData?.starLevel)) {
            val paySeed = if (TextUtils.isEmpty(mData?.paySeed)) "" else "${mData?.paySeed}苗点"
            tv_paySeed!!.text = paySeed
        }
        tvName!!.text = mData?.productName
        tvDate!!.text = mData?.createTime
        tvNum!!.text = mData?.num.toString()
        tv_unit!!.text = mData?.unit
        tvAddress!!.text = "${mData?.province}${mData?.city}${mData?.district}"
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 40, 15)
        // Clears tags so the flow layout holds only this response's specs.
        if (frameLayout != null) {
            frameLayout!!.removeAllViews()
        }
        val buySpecificationList = mData!!.buySpecificationList!!
        buySpecificationList.forEachIndexed { _, buySpecificationBean ->
            val textView = TextView(this@BuyDetailsActivity)
            textView.setPadding(0, 0, 50, 0)
            val paramName = buySpecificationBean.paramName!!
            val paramStartValue = buySpecificationBean.paramStartValue
            val paramEndValue = buySpecificationBean.paramEndValue
            // paramName carries the unit in parentheses, for example "高度(cm)" gives label "高度" and
            // unit "cm"; with no "(" the unit is empty.
            val dictCode = paramName.substringAfter("(", "")
            val dictCodeStr = dictCode.substringBefore(")")
            var data = paramName.substringBefore("(")
            // A spec with both values empty is skipped entirely and adds no tag or share text.
            if (!(TextUtils.isEmpty(paramStartValue) && TextUtils.isEmpty(paramEndValue))) {
                data += if (TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
                    ":$paramEndValue$dictCodeStr"
                } else if (!TextUtils.isEmpty(paramStartValue) && TextUtils.isEmpty(paramEndValue)) {
                    ":$paramStartValue$dictCodeStr"
                } else if (!TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
                    // Examples with unit cm: 100 and 150 give "高度:100 至 150cm"; 100 and 100 give
                    // "高度:100cm"; only an end of 150 gives "高度:150cm".
                    if (paramStartValue == paramEndValue) {
                        ":$paramStartValue$dictCodeStr"
                    } else {
                        ":$paramStartValue 至 $paramEndValue$dictCodeStr"
                    }
                } else {
                    ""
                }
                textView.textSize = 15f
                textView.text = data
                textView.maxEms = 10
                textView.setSingleLine()
                textView.layoutParams = params
                // Accumulates spec labels for the share content in rightClick.
                specificationStr += "$data  "
                frameLayout!!.addView(textView, params)
            }


        }
        tvDescribe!!.text = mData?.remark
        if (!querAdverBeanList_list.isEmpty()) {
            val adverBean = querAdverBeanList_list[0]
            // The ad is inserted only when at least four recommendations exist; for example six
            // items become seven, with the ad fifth.
            if (recommendBean!!.size >= 4) {
                val buyRecommendBean = BuyRecommendBean()
                buyRecommendBean.querAdverBean = adverBean
                recommendBean!!.add(4, buyRecommendBean)
            }
        }
        // Builds the adapter over the possibly extended list.
        BuyRecommendAdapter(iRecyclerView, recommendBean
                ?: emptyList(), R.layout.buy_recommend_item_layout, CodeType.DICT_TYPE_MM.code)
                .setOnItemClickListener(object : OnItemClickListener<BuyRecommendBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyRecommendBean?, position: Int) {
                val intent = Intent(mContext, BuyDetailsActivity::class.java)
                // Opens another details page for the tapped item; a null item starts it without a
                // buyId.
                t?.let { intent.putExtra("buyId", it.id) }
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyRecommendBean?, position: Int): Boolean {
                return false
            }

        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_inform -> showToast(this, "暂未开放，敬请期待！")
            R.id.layout_phone_call -> {
                // Not logged in sends the user to login and stops here.
                if (!isLogin()) {
                    showToast(this@BuyDetailsActivity, "请登录!")
                    startActivity(LoginActivity::class.java)
                    return
                }
                if (mData == null) return
                // Requests without a starLevel dial the decrypted phone directly; starred ones
                // first charge seed points through the presenter.
                if (TextUtils.isEmpty(mData?.starLevel)) {
                    val phone = Utils.decrypt(mData?.phone!!)
                    callPhone(phone)
                } else {
                    mPresenter?.paySeed(buyId)
                }
            }
        }

    }

    private fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


    override fun rightClick() {
        // Sharing waits until the id is known and the details have loaded.
        if (TextUtils.isEmpty(buyId) || mData == null) return
        val map = HashMap<String, String>()
        map["id"] = buyId
        // Same signing as getData: sign over id only.
        val sign = Utils.getSign(map)

        val url = "http://share.seedling.example/view/buyDetails.html?id=$buyId&sign=$sign"
        val title = mData?.productName!!
        val content = "规格：$specificationStr"
        // Share thumbnail is the app launcher icon.
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher, null)
        ShareDialog(mContext, url, title, content, bitmap).show()
    }


    override fun showLoading() {
        // Used by the presenter around its own requests; getData's direct Retrofit call does not
        // use it.
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_buy_details
    }
}
