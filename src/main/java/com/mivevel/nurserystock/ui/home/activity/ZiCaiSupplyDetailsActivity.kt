/*
 * Shows one supply listing, chosen by the "sellId" intent extra, by chaining three presenter
 * requests in a fixed order: header advert, then list advert, then the listing with its
 * recommendations. Each step is started from the previous step's callback, whether that callback
 * reports success or failure. When the listing arrives, a header view is inflated and filled with
 * price, specifications, gallery images and the first header advert, then attached to the
 * IRecyclerView above a two-column recommendation grid. The main picture is also loaded as a
 * bitmap for the share dialog, and one click handler serves the title bar and header buttons.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SupplyRecommendBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.customview.CircleImageView
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.ZiCaiSupplyDetailsPresenter
import com.mivevel.nurserystock.ui.SeeImgActivity
import com.mivevel.nurserystock.ui.home.adapter.SupplyRecommendAdapter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout

/**
 * Acts both as the MVP view that receives the presenter callbacks and as the click listener for
 * the title bar and header buttons.
 */
class ZiCaiSupplyDetailsActivity : BaseMvpSwipeBackActivity<ZiCaiSupplyDetailsContract.View, ZiCaiSupplyDetailsContract.Presenter>(), ZiCaiSupplyDetailsContract.View,
    View.OnClickListener {
  /**
   * Read in initData; sent to the details request and put into the share link, with an empty
   * string used when it is absent.
   */
  private var sellId: String? = null
  private var ivMainPicture: ImageView? = null
  private var tvPrice: TextView? = null
  private var tvUnit: TextView? = null
  private var frameLayout: FlowLayout? = null
  private var tvInventory: TextView? = null
  private var tvAddress: TextView? = null
  private var ivShop: CircleImageView? = null
  private var tvShopName: TextView? = null
  private var btnShop: Button? = null
  private var tvDescribe: TextView? = null
  private var tvName: TextView? = null
  private var lt_list: LinearLayout? = null//放置图片以及广告
  private var ivInform: ImageView? = null//投诉
  private var querAdverBeanList: List<QuerAdverBean>? = null //广告位
  /**
   * Recommendations from the details call; setParameter may insert an advert entry at index 4
   * before the list is handed to the adapter.
   */
  private var recommendBean: MutableList<SupplyRecommendBean>? = null
  /**
   * List-position adverts; only the first entry is used, as an inserted recommendation item.
   */
  private var querAdverBeanList_list: List<QuerAdverBean>? = null
  /**
   * Null until getSellDetailsDataSuccess; share and dial return early while it is still null.
   */
  private var mData: SellEntity? = null
  private var tv_recommend_title: TextView? = null
  private var tv_specification_title: TextView? = null
  /**
   * Filled asynchronously by Glide in setHeaderView; while it is null, sharing falls back to the
   * launcher icon.
   */
  private var mainPicBitmap: Bitmap? = null

  override fun createPresenter(): ZiCaiSupplyDetailsContract.Presenter {

    return ZiCaiSupplyDetailsPresenter()
  }

  override fun initData() {
    sellId = this.intent.getStringExtra("sellId")
  }

  override fun initView() {
    super.initView()
    this.findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
    this.findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
    this.findViewById<TextView>(R.id.tv_phone_call).setOnClickListener(this)

  }

  /**
   * First step of the request chain; every later request is started from the callbacks below.
   */
  override fun start() {
    mPresenter?.getAdverDetails()

  }


  override fun getSellDetailsDataSuccess(data: SellEntity, bean: MutableList<SupplyRecommendBean>) {
    mData = data
    recommendBean = bean
    setParameter()

  }


  /**
   * Stores the header adverts and moves on to the list advert request.
   */
  override fun getAdverDetailsSuccess(adverData: MutableList<QuerAdverBean>) {
    querAdverBeanList = adverData//广告
    getListAdver()

  }

  /**
   * The chain continues without header adverts, and a plain two-column grid is set here.
   */
  override fun getAdverDetailsFail() {
    getListAdver()
    setGridLayout(false)
  }

  /**
   * A non-empty list keeps the plain grid, while an empty one makes position 4 span both columns;
   * the listing is requested in both cases.
   */
  override fun getAdverListSuccess(adverData: MutableList<QuerAdverBean>) {
    querAdverBeanList_list = adverData//底部广告
    if (querAdverBeanList_list!!.isEmpty()) {
      setGridLayout(true)
    } else {
      setGridLayout(false)
    }
    getData()
  }

  /**
   * The listing is still requested when the list adverts fail.
   */
  override fun getAdverListFail() {
    getData()

  }

  private fun getListAdver() {
    mPresenter?.getAdverList()

  }

  private fun getData() {
    mPresenter?.getSellDetails(sellId ?: "")
  }

  /**
   * Builds a two-column grid; with bool true, position 4 takes both columns and every other
   * position takes one.
   */
  private fun setGridLayout(bool: Boolean) {
    val manager = GridLayoutManager(this@ZiCaiSupplyDetailsActivity, 2)
    if (bool) {
      manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return if (position == 4) {
            2
          } else {
            1
          }
        }
      }
    }
    findViewById<IRecyclerView>(R.id.iRecyclerView)!!.layoutManager = manager
  }

  /**
   * Does nothing until listing data is present.
   */
  private fun setParameter() {
    if (mData == null) return
    // Must run before the owner check, because ivInform is assigned inside setHeaderView.
    setHeaderView()
    // Empty when no user id is stored; when it matches the listing's userId, the inform icon and
    // the collect layout are hidden.
    val iid: String by Preference("user_id", "")
    if ((mData!!.userId ?: "") == iid) {
      ivInform!!.visibility = View.GONE
      val frameLayout = findViewById<LinearLayout>(R.id.layout_collect)
      frameLayout.visibility = View.GONE
    }

    if (querAdverBeanList_list?.isNotEmpty() == true) {
      val adverListBean = querAdverBeanList_list!![0]
      // The advert goes in at index 4, so at least four recommendations are needed; with six items
      // it becomes the fifth of seven.
      if (recommendBean!!.size >= 4) {
        val supplyRecommendBean = SupplyRecommendBean()
        supplyRecommendBean.querAdverBean = adverListBean
        recommendBean!!.add(4, supplyRecommendBean)
      }
    }
    SupplyRecommendAdapter(findViewById<IRecyclerView>(R.id.iRecyclerView), recommendBean, R.layout.supply_recommend_item_layout, CodeType.DICT_TYPE_ZC.code).setOnItemClickListener(object : OnItemClickListener<SupplyRecommendBean> {
      override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SupplyRecommendBean?, position: Int): Boolean {
        return false
      }

      // Opening a recommendation starts a new instance of this activity with that item's id.
      override fun onItemClick(parent: ViewGroup?, view: View?, t: SupplyRecommendBean?, position: Int) {
        if (t != null) {
          val intent = Intent(mContext, ZiCaiSupplyDetailsActivity::class.java)
          intent.putExtra("sellId", t.id)
          startActivity(intent)
        }

      }
    })
  }


  @SuppressLint("SetTextI18n")
  private fun setHeaderView() {
    // A fresh header is inflated on every call, and its views replace the fields assigned below.
    val headerView = LayoutInflater.from(this).inflate(R.layout.zicai_supply_details_header, null)//组件赋值 start

    ivMainPicture = headerView.findViewById(R.id.iv_main_picture)
    tvPrice = headerView.findViewById(R.id.tv_price)
    tvUnit = headerView.findViewById(R.id.tv_unit)
    frameLayout = headerView.findViewById(R.id.frame_layout)
    tvInventory = headerView.findViewById(R.id.tv_inventory)
    tvAddress = headerView.findViewById(R.id.tv_address)
    ivShop = headerView.findViewById(R.id.iv_shop)
    tvShopName = headerView.findViewById(R.id.tv_shop_name)
    btnShop = headerView.findViewById(R.id.btn_shop)
    tvDescribe = headerView.findViewById(R.id.tv_describe)
    tvName = headerView.findViewById(R.id.tv_name)
    lt_list = headerView.findViewById(R.id.lt_list)
    ivInform = headerView.findViewById(R.id.iv_inform)
    tv_recommend_title = headerView.findViewById(R.id.tv_recommend_title)
    tv_specification_title = headerView.findViewById(R.id.tv_specification_title)
    ivInform!!.setOnClickListener(this)
    btnShop!!.setOnClickListener(this)
    // With no recommendations, the recommendation title is hidden.
    if (recommendBean!!.isEmpty()) {
      tv_recommend_title!!.visibility = View.GONE
    }
    // Shared layout params for every specification chip, with 50 px left and right margins.
    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    lp.setMargins(50, 2, 50, 15)
    if (frameLayout != null) {
      frameLayout!!.removeAllViews()
    }
    val list = mData!!.sellSpecificationList
    if (list.isNotEmpty()) {
      for (i in list.indices) {
        val item = LayoutInflater.from(mContext).inflate(R.layout.flow_layout_item, null)
        (item.findViewById<TextView>(R.id.tv_name)).text = list[i].paramName
        val tv_value = item.findViewById<TextView>(R.id.tv_value)
        // Empty values are dropped and duplicates merged: start "3" and end "8" give "3 - 8", "5"
        // and "5" give "5", and "3" with an empty end gives "3".
        tv_value.text = listOf(list[i].paramStartValue, list[i].paramEndValue).filter { !it.isNullOrEmpty() }.distinct().joinToString(" - ")
        frameLayout!!.addView(item, lp)
      }
    } else {
      tv_specification_title!!.visibility = View.GONE
    }
    // These options are reused for the main picture and for every gallery image.
    val options = RequestOptions()
        .skipMemoryCache(false)
        .error(R.drawable.img_load_nor_sypply)
        .placeholder(R.drawable.img_load_nor_sypply)
    //加载图片
    Glide.with(mContext).load(Constants.imgAddress + mData!!.imgUrl!!).apply(options).into(ivMainPicture!!)
    //加载图片bitmap
    Glide.with(this as FragmentActivity).asBitmap().load(Constants.imgAddress + mData!!.imgUrl!!).into(object : SimpleTarget<Bitmap>() {
      override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        mainPicBitmap = null
      }

      override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        mainPicBitmap = bitmap

      }
    })

    tvName!!.text = mData!!.productName
    val price = mData!!.price
    val priceTwo = mData!!.priceTwo
    // Price "10" with priceTwo "20" shows "￥10~20"; only priceTwo "20" shows "￥20"; with both
    // empty, price and unit are hidden.
    when {
      TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo) -> {
        tvPrice!!.visibility = View.INVISIBLE
        tvUnit!!.visibility = View.INVISIBLE
      }
      TextUtils.isEmpty(price) && !TextUtils.isEmpty(priceTwo) -> tvPrice!!.text = "￥" + priceTwo!!
      !TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo) -> tvPrice!!.text = "￥" + price!!
      !TextUtils.isEmpty(price) && !TextUtils.isEmpty(priceTwo) -> tvPrice!!.text = "￥" + price + "~" + priceTwo
    }
    // The unit is reused for the inventory, so stock "100" with unit "kg" shows "/kg" and "100kg".
    tvUnit!!.text = "/" + mData!!.unit!!
    tvAddress!!.text = mData!!.province + " " + mData!!.city
    tvInventory!!.text = mData!!.stock!! + mData!!.unit!!
    // A fixed notice is always appended; a null description leaves only the notice.
    tvDescribe!!.text = (mData!!.description ?: "") + "\n联系时请说明信息来源于示例APP！"

    //       组件赋值 end


    //以下是图片部分
    lt_list!!.removeAllViews()
    if (querAdverBeanList?.isNotEmpty() == true) { //图片广告
      val adverLayout = AdvertisingLayout()
      val view = adverLayout.setData(querAdverBeanList!![0], mContext, CodeType.ADVERT_CODE_2.code)
      lt_list!!.addView(view)//图片广告
    }
    // Tapping an image opens SeeImgActivity with every full image URL and the tapped index; the
    // third of five images passes index 2.
    for (i in mData!!.imgList.indices) {
      val item = LayoutInflater.from(mContext).inflate(R.layout.adapter_supply_details, null)
      val iv = item.findViewById<ImageView>(R.id.image)
      iv.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          val intent = Intent(mContext, SeeImgActivity::class.java)
          val imgUrls = arrayOfNulls<String>(mData!!.imgList.size)
          for (i in 0 until mData!!.imgList.size) {
            imgUrls[i] = Constants.imgAddress + mData!!.imgList[i].imgUrl!!
          }
          intent.putExtra("imgurl", imgUrls)
          intent.putExtra("index", i)
          mContext.startActivity(intent)
        }

      })
      Glide.with(mContext).load(Constants.imgAddress + mData!!.imgList[i].imgUrl!!).apply(options).into(iv)
      lt_list!!.addView(item)
    }
    val iRecyclerView = this.findViewById<IRecyclerView>(R.id.iRecyclerView) //头部
    // Adds the built header above the recommendation items.
    iRecyclerView.addHeaderView(headerView)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.iv_left -> finish()
      R.id.iv_share -> {
        var specification = ""
        // The share subtitle uses the first specification's name, or stays empty when there are no
        // specifications.
        if ((mData ?: return).sellSpecificationList.isNotEmpty()) specification = mData!!.sellSpecificationList[0].paramName ?: ""
        val map = HashMap<String, String>()
        map["id"] = sellId ?: ""
        // The listing id is signed through Utils.getSign, and the signature travels with the id in
        // the shared link.
        val sign = Utils.getSign(map)
        val adverUrl = "http://share.example/view/supplyDetails.html?id=$sellId&sign=$sign"
        val shareDialog = ShareDialog(mContext, adverUrl, mData!!.productName!!, "规格: $specification", mainPicBitmap ?: BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher, null))
        shareDialog.show()
      }
      R.id.tv_phone_call -> {
        // Dialing requires login; otherwise a toast is shown and LoginActivity is started.
        if (isLogin()) {
          callPhone((mData ?: return).phone)
        } else {
          showToast("请登录!")
          startActivity(LoginActivity::class.java)
        }
      }
      // The shop and inform buttons only show a toast.
      R.id.btn_shop -> showToast("暂未开放，敬请期待！")
      R.id.iv_inform -> showToast("暂未开放，敬请期待！")
    }
  }

  private fun callPhone(phoneNum: String?) { //调用系统接口拨打电话
    val intent = Intent(Intent.ACTION_DIAL)
    // The stored number is passed through Utils.decrypt first; ACTION_DIAL only opens the dialer
    // with the number filled in.
    intent.data = Uri.parse("tel:" + Utils.decrypt(phoneNum!!))
    startActivity(intent)
  }

  override fun attachLayoutRes() = R.layout.activity_zicai_supply_details

}
