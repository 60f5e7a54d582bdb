/*
 * Shows the details of one purchase request, identified by the "buyId" intent extra, and lets the
 * user call its publisher or share it. Loading runs as a fixed chain: start asks the presenter for
 * header ads, then for list ads, then sets the grid layout, and only then fetches the purchase
 * with Retrofit. The response fills a header view and a two-column recommendation list, where a
 * list ad may take a full-width slot at position 4. Calling the publisher needs a login, and it
 * may first need a seed payment handled by the presenter.
 */
package com.mivevel.nurserystock.ui.home.activity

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
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.ZiCaiBuyDetailsPresenter
import com.mivevel.nurserystock.ui.home.adapter.BuyRecommendAdapter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

import kotlinx.android.synthetic.main.activity_zicai_buy_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 采购详情
 */
class ZiCaiBuyDetailsActivity : BaseMvpSwipeBackActivity<ZiCaiBuyDetailsContract.View, ZiCaiBuyDetailsContract.Presenter>(), ZiCaiBuyDetailsContract.View, View.OnClickListener {

    /**
     * The header widgets stay null until setHeaderView inflates the header, so only code that runs
     * after a successful response may dereference them.
     */
    private var tvName: TextView? = null
    private var ivInform: ImageView? = null
    private var tvDate: TextView? = null
    private var tvNum: TextView? = null
    private var frameLayout: FlowLayout? = null
    private var tvAddress: TextView? = null
    private var tvDescribe: TextView? = null
    private var ivShop: CircleImageView? = null
    private var tvShopName: TextView? = null
    private var tv_unit: TextView? = null

    private var btnShop: Button? = null
    private var tv_recommend_title: TextView? = null
    /**
     * Sent as "id" in the detail request, in the share link, and as the argument of the seed
     * payment.
     */
    private var buyId: String = ""
    /**
     * Stays null until a response with a result arrives, and the click and share handlers check
     * for that.
     */
    private var mData: BuyEntity? = null
    private var recommendBean: MutableList<BuyRecommendBean>? = null
    /**
     * Header ads from getAdverDetails; only the first entry is shown, above the details.
     */
    private var querAdverBeanList: MutableList<QuerAdverBean> = mutableListOf()
    /**
     * List ads from getAdverList; the first entry is inserted among the recommendations.
     */
    private var querAdverBeanList_list: List<QuerAdverBean> = emptyList()
    /**
     * Holds every specification name followed by two spaces, so names "A" and "B" give "A  B  ";
     * the share dialog uses it as the description.
     */
    private var specificationStr = ""

    override fun createPresenter(): ZiCaiBuyDetailsContract.Presenter {
        return ZiCaiBuyDetailsPresenter()
    }

    override fun initData() {
        buyId = intent.getStringExtra("buyId") ?: ""
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_phone_call).setOnClickListener(this)
    }

    /**
     * Begins the load chain; each presenter callback below, success or fail, starts the next step,
     * so getData runs once both ad requests have finished.
     */
    override fun start() {
        mPresenter?.getAdverDetails()
    }

    private fun getListAdver() {
        mPresenter?.getAdverList()
    }

    /**
     * The sign is computed over a map that holds only "id" and is then added to it, so the
     * signature never covers itself.
     */
    private fun getData() {
        val myService = RetrofitHelper.getService()
        val params = HashMap<String, String>()
        params["id"] = buyId
        val sign = Utils.getSign(params)
        params["sign"] = sign
        myService.getBuyDetailsData(params).enqueue(object : Callback<BuyDetailsBean> {
            // A failure only shows a toast; the page stays empty and nothing retries.
            override fun onFailure(call: Call<BuyDetailsBean>, t: Throwable) {
                showToast(this@ZiCaiBuyDetailsActivity, "获取数据失败")
            }

            override fun onResponse(call: Call<BuyDetailsBean>, response: Response<BuyDetailsBean>) {
                // A missing body or result leaves mData null, and setParameter then returns
                // without building the header.
                mData = response.body()?.result
                recommendBean = response.body()?.recommendList?.toMutableList()
                setParameter()
            }

        })
    }

    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        this.querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getListAdver()
    }


    override fun getAdverDetailsFail() {
        getListAdver()
    }

    /**
     * The span lookup for the inline ad is set only when list ads exist, which matches the
     * insertion rule in setParameter.
     */
    override fun getAdverListSuccess(adverData: List<QuerAdverBean>) {
        this.querAdverBeanList_list = adverData
        if (querAdverBeanList_list.isNotEmpty()){
            setGridLayout(true)
        }else{
            setGridLayout(false)
        }
        getData()
    }


    override fun getAdverListFail() {
        setGridLayout(false)
        getData()
    }

    /**
     * Runs after the presenter reports a successful seed payment; the stored phone is decrypted
     * and then put into the dialer.
     */
    override fun paySeedSuccess() {
        val phone = mData!!.phone!!
        val decrypt = Utils.decrypt(phone)
        callPhone(decrypt)
    }

    /**
     * A failed payment is reported as too few seeds, and the dialog offers a route to
     * RechargeActivity.
     */
    override fun paySeedFail() {
        HintPopupDialog.create(mContext, "苗点不足", "", "去充值", View.OnClickListener {
            startActivity(RechargeActivity::class.java)
        }, "取消", null, true, false, false).show()
    }

    /**
     * Builds the header before filling it, because the text views used below are assigned only in
     * setHeaderView.
     */
    private fun setParameter() {
        if (mData == null) return
        setHeaderView()
        // Compared with the saved user id; when the viewer published this request, the bottom
        // contact bar and the report icon are hidden.
        val iid by Preference("user_id", "")
        if (mData!!.userId!! == iid) {//如果是本人隐藏举报和电话
            findViewById<LinearLayout>(R.id.layout_bottom)!!.visibility = View.GONE
            ivInform!!.visibility = View.GONE
        }
        // The price in seeds is shown only when starLevel is set, the same condition that makes
        // onClick require a payment before dialing.
        if (!TextUtils.isEmpty(mData!!.starLevel)) findViewById<TextView>(R.id.tv_paySeed)!!.text = if (TextUtils.isEmpty(mData!!.paySeed)) "" else "${mData!!.paySeed!!}苗点"
        tvName!!.text = mData!!.productName
        tvDate!!.text = mData!!.createTime
        tvNum!!.text = mData!!.num.toString()
        tv_unit!!.text = mData!!.unit
        tvAddress!!.text = "${mData!!.province}${mData!!.city}${mData!!.district}"

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 40, 15)
        // Removes earlier tags so that the flow layout shows only the current specification list.
        if (null != frameLayout) frameLayout!!.removeAllViews()
        val list = mData!!.buySpecificationList!!
        val size = list.size
        for (i in 0 until size) {
            val textView = TextView(this)
            textView.setPadding(0, 0, 50, 0)
            val paramName = list[i].paramName
            textView.textSize = 15f
            textView.text = paramName
            textView.maxEms = 10
            textView.setSingleLine()
            textView.layoutParams = params
            specificationStr = "$specificationStr$paramName  "
            frameLayout!!.addView(textView, params)
        }
        tvDescribe!!.text = mData!!.remark
        // The ad entry goes into index 4 only when there are at least 4 recommendations; with 4
        // items it is appended at the end, and with 3 items no ad is added.
        if (querAdverBeanList_list.isNotEmpty()) {
            val querAdverBean = querAdverBeanList_list[0]
            if ((recommendBean?.size ?: 0) >= 4) {
                val recommend = BuyRecommendBean()
                recommend.querAdverBean = querAdverBean
                recommendBean!!.add(4, recommend)
            }
        }
        // Tapping a recommendation opens a new instance of this activity for that item's id, so
        // the pages stack up.
        BuyRecommendAdapter(iRecyclerView, recommendBean
                ?: emptyList<BuyRecommendBean>(), R.layout.buy_recommend_item_layout, CodeType.DICT_TYPE_ZC.code)
                .setOnItemClickListener(object : OnItemClickListener<BuyRecommendBean> {
                    override fun onItemClick(parent: ViewGroup?, itemView: View?, t: BuyRecommendBean?, position: Int) {
                        if (t != null) {
                            val intent = Intent(mContext, ZiCaiBuyDetailsActivity::class.java)
                            intent.putExtra("buyId", t.id)
                            startActivity(intent)
                        }
                    }

                    override fun onItemLongClick(parent: ViewGroup?, itemView: View?, t: BuyRecommendBean?, position: Int): Boolean {
                        return false
                    }

                })
    }

    /**
     * Inflates a new header and adds it to the recycler view; the recommendation title is hidden
     * when no recommendations arrived.
     */
    private fun setHeaderView() {
        val headerView = LayoutInflater.from(this).inflate(R.layout.zicai_buy_details_header, null)
        tvName = headerView.findViewById(R.id.tv_name)
        ivInform = headerView.findViewById(R.id.iv_inform)
        tvDate = headerView.findViewById(R.id.tv_date)
        tvNum = headerView.findViewById(R.id.tv_num)
        frameLayout = headerView.findViewById(R.id.frame_layout)
        tvAddress = headerView.findViewById(R.id.tv_address)
        tvDescribe = headerView.findViewById(R.id.tv_describe)
        ivShop = headerView.findViewById(R.id.iv_shop)
        tvShopName = headerView.findViewById(R.id.tv_shop_name)
        btnShop = headerView.findViewById(R.id.btn_shop)
        tv_recommend_title = headerView.findViewById(R.id.tv_recommend_title)
        tv_unit = headerView.findViewById(R.id.tv_unit)
        ivInform!!.setOnClickListener(this)
        if (recommendBean == null || recommendBean!!.isEmpty()) tv_recommend_title!!.visibility = View.GONE

        // The header ad is built from the first header ad entry only.
        if (querAdverBeanList.isNotEmpty()) {//广告位
            val layoutAdvert = headerView.findViewById<LinearLayout>(R.id.layout_advertising)
            val advertisingLayout = AdvertisingLayout()
            layoutAdvert.addView(advertisingLayout.setData(querAdverBeanList[0], mContext, CodeType.ADVERT_CODE_1.code))
        }
        iRecyclerView.addHeaderView(headerView)
    }

    /**
     * Uses two columns; with bool true, adapter position 4 spans both columns to hold the
     * full-width ad, and every other position takes one column.
     */
    private fun setGridLayout(bool: Boolean) {
        val gridLayoutManager = GridLayoutManager(this, 2)
        if (bool) {
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == 4) {
                        return 2
                    } else {

                        return 1
                    }
                }

            }
        }
        iRecyclerView.layoutManager = gridLayoutManager
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_inform -> {
                showToast(this, "暂未开放，敬请期待！")
            }
            R.id.btn_shop -> {
            }
            // A guest is sent to login. A logged-in user dials directly when starLevel is empty;
            // otherwise the presenter charges seeds, and paySeedSuccess dials.
            R.id.tv_phone_call -> {
                if (!isLogin()) {
                    showToast(this, "请登录!")
                    startActivity(LoginActivity::class.java)
                } else {
                    if (mData == null) return
                    if (TextUtils.isEmpty(mData!!.starLevel)) callPhone(Utils.decrypt(mData!!.phone!!))
                    else mPresenter?.paySeed(buyId)
                }
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_zicai_buy_details
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }

    /**
     * Sharing needs loaded data; the link's sign is computed over the id alone, the same as in the
     * detail request.
     */
    override fun rightClick() {
        if (!TextUtils.isEmpty(buyId) && mData != null) {
            val params = HashMap<String, String>()
            params["id"] = buyId
            ShareDialog(mContext, "http://share.example/view/buyDetails.html?id=$buyId&sign=${Utils.getSign(params)}",
                    mData!!.productName!!
                    , "规格：$specificationStr", BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher, null)).show()
        }

    }
}
