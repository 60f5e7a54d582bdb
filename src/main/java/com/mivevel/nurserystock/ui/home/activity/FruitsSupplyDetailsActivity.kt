/*
 * Shows the detail page of one supply listing, identified by the "sellId" intent extra. start asks
 * the presenter for adverts first. Whether that request succeeds or fails, the listing is fetched
 * next, so the advert list is already set when the listing arrives. getSellDetailsDataSuccess
 * stores the listing and builds a header view from it, which is then appended to the page layout.
 * Clicks on the back, share, call and report views all go through onClick.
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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.FruitsSupplyDetailsPresenter
import com.mivevel.nurserystock.ui.SeeImgActivity
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_fruits_supply_details.*
import kotlinx.android.synthetic.main.fruits_supply_details_header.view.*

class FruitsSupplyDetailsActivity : BaseMvpSwipeBackActivity<FruitsSupplyDetailsContract.View, FruitsSupplyDetailsContract.Presenter>(), FruitsSupplyDetailsContract.View, View.OnClickListener {


    override fun createPresenter(): FruitsSupplyDetailsContract.Presenter {
        return FruitsSupplyDetailsPresenter()
    }

    // Listing returned by the presenter. It stays null until getSellDetailsDataSuccess runs, so
    // the click handlers must check it before use.
    private var mData: FruitsBean? = null
    // Stays null when the advert request fails; the header then simply shows no advert.
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null
    // Null if the extra is absent, in which case getData sends an empty id instead.
    private var sellId: String? = null

    override fun initData() {
        sellId = intent.getStringExtra("sellId")
    }

    // The header views below are bound in setHeaderView from the inflated header, so they are null
    // before the listing loads.
    private var ivMainPicture: ImageView? = null //主图
    private var tvUnit: TextView? = null //单位
    private var tvPrice: TextView? = null//价格

    private var tv_specification_title: TextView? = null  //商品信息
    private var tv_recommend_title: TextView? = null  //推荐商品


    private var frameLayout: FlowLayout? = null //商品分类
    private var tvDescribe: TextView? = null//商品描述
    private var tvInventory: TextView? = null//商品库存

    private var tvName: TextView? = null //商品名字
    private var lt_list: LinearLayout? = null//商品图片列表
    private var ivInform: ImageView? = null

    override fun initView() {
        super.initView()
        iv_left.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_phone_call.setOnClickListener(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_fruits_supply_details
    }

    // Only the advert request starts here; the listing request is chained from the advert success
    // and failure callbacks.
    override fun start() {
        mPresenter?.getAdverDetails()
    }

    override fun getSellDetailsDataSuccess(data: FruitsBean) {
        this.mData = data
        setParameter()
    }

    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        querAdverBeanList = adverData.toMutableList()
        getData()
    }

    override fun getAdverDetailsFail() {
        getData()
    }

    private fun getData() {
        this.mPresenter?.getSellDetails(sellId ?: "")
    }

    // Does nothing unless a listing has been stored, which guards the non-null assertions in
    // setHeaderView.
    private fun setParameter() {
        if (mData == null) {
            return
        }
        setHeaderView()
    }

    // Holds the decoded main picture once Glide delivers it, and is reset to null if that load
    // fails.
    private var mainPicBitmap: Bitmap? = null


    @SuppressLint("SetTextI18n")
    private fun setHeaderView() {
        // Inflated without a parent, so it has to be added to layout by hand at the end of this
        // method.
        val header = LayoutInflater.from(this).inflate(R.layout.fruits_supply_details_header, null)

        ivMainPicture = header.iv_main_picture// 主图
        tvPrice = header.tv_price// 价格
        tvUnit =header.tv_unit//单位
        frameLayout = header.frame_layout
        tvInventory = header.tv_inventory
        tvDescribe = header.tv_describe
        tvName = header.tv_name
        lt_list = header.lt_list
        ivInform = header.iv_inform

        tv_recommend_title = header.findViewById<TextView>(R.id.tv_recommend_title)
        tv_specification_title = header.findViewById<TextView>(R.id.tv_specification_title)

        val tvType:TextView = header.findViewById(R.id.tv_type)  //所属分类
        val tvOrigin:TextView = header.findViewById(R.id.tv_origin)  //产地
        val tvTime: TextView =header.findViewById(R.id.tv_date)  //创建时间

        ivInform!!.setOnClickListener(this)
        tvName!!.text = mData!!.productName
        tvType.text = mData?.classify
        // Province and city are joined by one space after a fixed label.
        tvOrigin.text = "产    地："+mData!!.province +" "+ mData!!.city
        tvTime.text = mData!!.createTime

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are in pixels and apply to each category tag added to the flow layout.
        layoutParams.setMargins(50, 2, 50, 15)
        //商品分类
        frameLayout?.removeAllViews()

        // Adds a single tag with an empty key and the category description as its value. A null or
        // blank description leaves the flow layout empty.
        if (!mData?.categoryDescription.isNullOrBlank()){
            val to = LayoutInflater.from(mContext).inflate(R.layout.flow_layout_item, null)
            val  key = to.findViewById<TextView>(R.id.tv_name)
            val value = to.findViewById<TextView>(R.id.tv_value)
            key.setText("")
            value.setText(mData!!.categoryDescription)
            frameLayout!!.addView(to, layoutParams)
        }

        //主图
        val options = RequestOptions()
                .skipMemoryCache(false)
                .error(R.drawable.img_load_nor_sypply)
                .placeholder(R.drawable.img_load_nor_sypply)

        // The full URL is Constants.imgAddress plus the listing's relative imgUrl. A null imgUrl
        // throws here.
        Glide.with(mContext).load(Constants.imgAddress + mData!!.imgUrl!!).apply(options).into(ivMainPicture!!)

        // Loads the same URL a second time as a raw bitmap, which is kept in mainPicBitmap.
        Glide.with(this).asBitmap().load(Constants.imgAddress + mData!!.imgUrl!!)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mainPicBitmap = resource
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mainPicBitmap = null
                    }
                })
        val min = mData!!.price
        val max = mData!!.priceTwo
        // Either price may be empty. For example, "10" and "20" give "￥10~20", and a single filled
        // value is shown on its own. When both are empty, the price and unit views are hidden but
        // still keep their space.
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            tvPrice!!.visibility = View.INVISIBLE
            tvUnit!!.visibility = View.INVISIBLE
        } else if (TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            tvPrice!!.text = "￥$max"
        } else if (!TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            tvPrice!!.text = "￥$min"
        } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            tvPrice!!.text = "￥$min~$max"
        }

        tvDescribe!!.text ="联系时请说明信息来源于点花木APP！\n"+ (mData!!.description ?: "")  //商品描述

        // Cleared before filling. Only the first advert is added, above the images, using
        // ADVERT_CODE_2.
        lt_list!!.removeAllViews()
        querAdverBeanList?.run {
            if (isNotEmpty()){
                lt_list!!.addView(AdvertisingLayout().setData(this[0], mContext, CodeType.ADVERT_CODE_2.code))
            }
        }

        // Adds one row per listing image. Each click handler captures its own index i.
        for (i in mData!!.imgList.indices) {
            val img = LayoutInflater.from(mContext).inflate(R.layout.adapter_supply_details, null)
            val iv_show = img.findViewById<ImageView>(R.id.image)

            iv_show.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                   Intent(mContext, SeeImgActivity::class.java).run {
                       // Rebuilds the full URL array on every tap. With three images, tapping the
                       // second opens SeeImgActivity with all three URLs and index 1.
                       val url = Array(mData!!.imgList.size,{
                           "${Constants.imgAddress}${mData!!.imgList[it].imgUrl!!}"
                       })
                       putExtra("imgurl", url)
                       putExtra("index", i)
                       mContext.startActivity(this)
                   }

                }

            })

            Glide.with(mContext).load(Constants.imgAddress + mData!!.imgList[i].imgUrl!!).apply(options).into(iv_show)
            lt_list!!.addView(img)
        }
        // This is the point where the built header becomes visible on the page.
        layout.addView(header)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_phone_call -> { //拨打电话
                // A user who is not logged in gets a toast and the login screen, and no number is
                // dialed.
                if (!isLogin()) {
                    showToast("请登录!")
                    startActivity(LoginActivity::class.java)
                    return
                }
                // Returns silently if the listing has not loaded yet.
                callPhone((mData ?: return).phone)
            }
            R.id.iv_left -> {
                finish()
            }

            R.id.iv_share ->{
                showToast("暂未开放，敬请期待！")
            }

            R.id.iv_inform ->{
                showToast("暂未开放，敬请期待！")
            }
        }
    }

     private fun callPhone(phoneNum: String?) { //拨打电话
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        // The stored phone passes through Utils.decrypt before the tel: URI is built. A null phone
        // throws here.
        intent.data = Uri.parse("tel:" + Utils.decrypt(phoneNum!!))
        startActivity(intent)
    }

}
