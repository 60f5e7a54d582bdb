/*
 * Shows the details of one bonsai supply listing, which is chosen by the "sellId" intent extra.
 * start() first asks the presenter for advertising data. Whether that request succeeds or fails,
 * the activity then requests the listing details. When the details arrive, they are stored in
 * mData, and setHeaderView inflates a header that holds the dimensions, prices, description, one
 * advert and a gallery, then appends it to the page. Clicks on the back, share, report and call
 * views all go through onClick, and dialing needs a logged-in user and loaded details.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.BonsaiSupplyDetailsPresenter
import com.mivevel.nurserystock.ui.SeeImgActivity
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

class BonsaiSupplyDetailsActivity : BaseMvpSwipeBackActivity<BonsaiSupplyDetailsContract.View, BonsaiSupplyDetailsContract.Presenter>(), BonsaiSupplyDetailsContract.View, View.OnClickListener {
    /**
     * Set only by a successful advert request. It stays null on failure, and then no advert row is
     * added to the header.
     */
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null
    /**
     * Read once in initData. If the extra is missing, getData sends an empty string instead.
     */
    private var sellId: String? = null
    /**
     * Null until getSellDetailsDataSuccess runs. The call button reads it, so tapping it before
     * the details load does nothing.
     */
    private var mData: BonsaiBean? = null
    private var ivMainPicture: ImageView? = null
    /**
     * Holds the decoded main picture once its second, bitmap-only Glide load finishes. It is reset
     * to null if that load fails.
     */
    private var mainPicBitmap: Bitmap? = null
    private var tvPrice: TextView? = null
    private var tvUnit: TextView? = null
    private var frameLayout: FlowLayout? = null
    private var tvInventory: TextView? = null
    private var tvDescribe: TextView? = null
    private var tvName: TextView? = null
    private var ivInform: ImageView? = null
    private var lt_list: LinearLayout? = null
    private var tv_recommend_title: TextView? = null
    private var tv_specification_title: TextView? = null
    private var tv_type: TextView? = null
    private var tv_summary: TextView? = null

    override fun createPresenter(): BonsaiSupplyDetailsContract.Presenter {
        return BonsaiSupplyDetailsPresenter()
    }

    override fun initData() {
        sellId = intent.getStringExtra("sellId")
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_phone_call).setOnClickListener(this)
    }

    /**
     * Advert data is requested first, because both of its callbacks chain into the detail request.
     */
    override fun start() {
        mPresenter?.getAdverDetails()
    }

    override fun getSellDetailsDataSuccess(data: BonsaiBean) {
        this.mData = data
        setParameter()
    }

    /**
     * Only element 0 of this list is ever displayed.
     */
    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        querAdverBeanList = adverData.toMutableList()
        getData()
    }

    /**
     * A failed advert request still loads the details, so the page renders without an advert row.
     */
    override fun getAdverDetailsFail() {
        getData()
    }

    /**
     * Called from both advert callbacks, so the details are fetched exactly once for each advert
     * response.
     */
    private fun getData() {
        mPresenter?.getSellDetails(sellId ?: "")
    }

    private fun setParameter() {
        if (mData == null)
            return
        setHeaderView()
    }

    /**
     * Each call inflates a fresh header and appends it to R.id.layout, so the view fields always
     * point at the most recently built header.
     */
    @SuppressLint("SetTextI18n")
    private fun setHeaderView() {
        val headerView = LayoutInflater.from(this)
                .inflate(R.layout.bonsai_supply_details_header, null)
        ivMainPicture = headerView.findViewById(R.id.iv_main_picture)
        tvPrice = headerView.findViewById(R.id.tv_price)
        tvUnit = headerView.findViewById(R.id.tv_unit)
        frameLayout = headerView.findViewById(R.id.frame_layout)
        tvInventory = headerView.findViewById(R.id.tv_inventory)
        tvDescribe = headerView.findViewById(R.id.tv_describe)
        tvName = headerView.findViewById(R.id.tv_name)
        lt_list = headerView.findViewById(R.id.lt_list)
        ivInform = headerView.findViewById(R.id.iv_inform)
        tv_recommend_title = headerView.findViewById(R.id.tv_recommend_title)
        tv_specification_title = headerView.findViewById(R.id.tv_specification_title)
        tv_summary = headerView.findViewById(R.id.tv_summary)
        tv_type = headerView.findViewById(R.id.tv_type)
        // The listener is attached here rather than in initView, because this view exists only
        // inside the inflated header.
        ivInform!!.setOnClickListener(this)
        // Only an allType of exactly "1" shows the server's typeName. Any other value, including
        // null, shows the fixed label.
        if (mData!!.allType == "1") {
            tv_type!!.text = mData?.typeName
        } else {
            tv_type!!.text = "生桩/半成品"
        }
        //设置流式控件属性参数
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes raw pixels, so the spacing between the dimension chips does not scale
        // with screen density.
        layoutParams.setMargins(50, 2, 50, 15)
        //设置内容
        if (null != frameLayout) {
            frameLayout!!.removeAllViews()
        }
        // Each dimension chip is added only when its value is not blank. For example, length "20"
        // with wide "" and height null produces a single "长:" chip that reads "20厘米".
        if (!mData?.length.isNullOrBlank()) {
            val length = LayoutInflater.from(mContext)
                    .inflate(R.layout.flow_layout_item, null)
            val tvTitle1: TextView = length.findViewById(R.id.tv_name)
            val tvValue1: TextView = length.findViewById(R.id.tv_value)
            tvTitle1.text = "长:"
            tvValue1.text = String.format("%s厘米", mData!!.length)
            frameLayout!!.addView(length, layoutParams)
        }
        if (!mData?.wide.isNullOrBlank()) {
            val wide = LayoutInflater.from(mContext)
                    .inflate(R.layout.flow_layout_item, null)
            val tvTitle2: TextView = wide.findViewById(R.id.tv_name)
            val tvValue2: TextView = wide.findViewById(R.id.tv_value)
            tvTitle2.text = "宽:"
            tvValue2.text = String.format("%s厘米", mData!!.wide)
            frameLayout!!.addView(wide, layoutParams)
        }
        if (!mData?.height.isNullOrBlank()) {
            val height = LayoutInflater.from(mContext)
                    .inflate(R.layout.flow_layout_item, null)
            val tvTitle3: TextView = height.findViewById(R.id.tv_name)
            val tvValue3: TextView = height.findViewById(R.id.tv_value)
            tvTitle3.text = "高:"
            tvValue3.text = String.format("%s厘米", mData!!.height)
            frameLayout!!.addView(height, layoutParams)
        }
        //简介
        if (mData!!.summary.isNullOrEmpty())
            // A null or empty summary removes the view from layout entirely, rather than leaving
            // blank space.
            tv_summary!!.visibility = View.GONE
        else tv_summary!!.text = mData!!.summary ?: ""

        //主图
        val options = RequestOptions()
                .skipMemoryCache(false)
                .error(R.drawable.img_load_nor_sypply)
                .placeholder(R.drawable.img_load_nor_sypply)
        Glide.with(mContext).load(Constants.imgAddress + mData!!.imgUrl!!).apply(options).into(ivMainPicture!!)
        // This second request decodes the same URL into a Bitmap target, separately from the
        // ImageView load above. Its result goes only into mainPicBitmap.
        Glide.with(this).asBitmap().load(Constants.imgAddress + mData!!.imgUrl!!).into(object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                mainPicBitmap = null
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                mainPicBitmap = resource
            }
        })

        tvName!!.text = mData!!.productName
        val price = mData!!.price
        val priceTwo = mData!!.priceTwo
        // With neither price set, both views become INVISIBLE, so they keep their space in the
        // layout.
        if (TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo)) {// 都是空时
            tvPrice!!.visibility = View.INVISIBLE
            tvUnit!!.visibility = View.INVISIBLE
        } else if (TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo) == false) {//1为空 2不为空
            // Only priceTwo is set, so it is shown alone, for example "￥50".
            tvPrice!!.text = "￥$priceTwo"
        } else if (TextUtils.isEmpty(price) == false && TextUtils.isEmpty(priceTwo)) {
            tvPrice!!.text = "￥$price"
        } else {
            // Both prices are set, so they are shown as a range. For example, price "30" and
            // priceTwo "50" give "￥30~50".
            tvPrice!!.text = "￥$price~$priceTwo"
        }
        // A missing description shows only the source notice, which is always appended.
        tvDescribe!!.text = (mData!!.description ?: "") + "\n联系时请说明信息来源于点花木APP！"
        // Cleared before anything is added, so the advert row always comes first and the gallery
        // images follow it.
        lt_list!!.removeAllViews()
        if (!querAdverBeanList.isNullOrEmpty()) {
            lt_list!!.addView(
                    AdvertisingLayout().setData(querAdverBeanList!![0], mContext, CodeType.ADVERT_CODE_2.code))
        }
        // Each listing image gets its own row. Its click handler captures i, so the viewer opens
        // on the tapped picture.
        for (i in 0 until mData!!.imgList.size) {
            val imageBean = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_supply_details, null)
            val image = imageBean.findViewById<ImageView>(R.id.image)
            image.setOnClickListener {
                val intent = Intent(mContext, SeeImgActivity::class.java)
                // The full URL array is rebuilt on every tap from the current mData. For example,
                // tapping the third of four images passes all four URLs with index 2.
                val data = arrayOfNulls<String>(mData!!.imgList.size)
                for (j in 0 until mData!!.imgList.size) {
                    data[j] = Constants.imgAddress + mData!!.imgList[j].imgUrl!!
                }
                intent.putExtra("imgurl", data)
                intent.putExtra("index", i)
                mContext.startActivity(intent)
            }
            Glide.with(mContext).load(Constants.imgAddress + mData!!.imgList[i].imgUrl!!).apply(options).into(image)
            lt_list!!.addView(imageBean)
        }
        // The header becomes visible only at this point, after all of its child views have been
        // filled.
        findViewById<LinearLayout>(R.id.layout).addView(headerView)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> finish()
            R.id.iv_share -> {
                showToast(this, "暂未开放，敬请期待！")
            }
            R.id.iv_inform -> {
                showToast(this, "暂未开放，敬请期待！")
            }
            R.id.tv_phone_call -> {
                // A user who is not logged in gets a toast and is sent to LoginActivity. The dial
                // step is skipped.
                if (!isLogin()) {
                    showToast(this, "请登录!")
                    startActivity(LoginActivity::class.java)
                    return
                }
                // If the details have not loaded yet, this returns without dialing.
                callPhone((mData ?: return).phone)
            }
        }
    }

    //调用拨号功能
    private fun callPhone(phoneNum: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The stored phone value goes through Utils.decrypt before it is placed into the tel: URI.
        val data = Uri.parse("tel:" + Utils.decrypt(phoneNum!!))
        intent.data = data
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        startActivity(intent)
    }

    override fun attachLayoutRes() = R.layout.activity_bonsai_supply_details
}
