/*
 * Shows one supply listing: its main picture, price, specifications, seller details, picture
 * gallery, and a grid of recommended listings with an advert mixed in. Loading runs as a chain
 * through the presenter. start() asks for detail adverts, and either result asks for list adverts.
 * Either result of that sets the grid layout and then requests the listing, and a successful
 * listing builds the screen. The header fields are bound only in setHeaderView, so any code that
 * uses them must run after it.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.bean.SupplyRecommendBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.customview.CircleImageView
import com.mivevel.nurserystock.dialog.ShareDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.SupplyDetailsContract
import com.mivevel.nurserystock.mvp.presenter.SupplyDetailsPresenter
import com.mivevel.nurserystock.ui.SeeImgActivity
import com.mivevel.nurserystock.ui.home.adapter.SupplyRecommendAdapter
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_supply_details.*

class SupplyDetailsActivity : BaseMvpSwipeBackActivity<SupplyDetailsContract.View, SupplyDetailsContract.Presenter>(), SupplyDetailsContract.View, View.OnClickListener {

    // Read from the "sellId" intent extra; when it is absent, getData requests the details with an
    // empty string.
    private var sellId: String? = null   //供应信息Id

    private var mData: SellEntity? = null //供应商品详情

    // Kept as a mutable copy so setParameter can insert an advert item at index 4 before handing
    // the list to the adapter.
    private var recommendBean: MutableList<SupplyRecommendBean>? = null //推荐供应信息

    // Filled by the detail-advert request; only the first entry is shown, in the header above the
    // picture gallery.
    private var querAdverBeanList: List<QuerAdverBean>? = null  //广告列表

    // Filled by the list-advert request; only the first entry is used, as the advert item placed
    // in the recommendation grid.
    private var querAdverBeanList_list: List<QuerAdverBean>? = null   //广告列表

    // Filled asynchronously by the bitmap load in setHeaderView. It is null until that load
    // finishes, and null again if it fails. The share dialog then falls back to the launcher icon.
    private var mainPicBitmap: Bitmap? = null

    override fun createPresenter(): SupplyDetailsContract.Presenter {
        return SupplyDetailsPresenter()
    }

    override fun initData() {
        sellId = intent.getStringExtra("sellId")
    }

    override fun initView() {
        super.initView()
        iv_left.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_phone_call.setOnClickListener(this)
    }

    // First step of the loading chain; each callback below triggers the next request.
    override fun start() {
        mPresenter?.getAdverDetails()
    }

    override fun getSellDetailsDataSuccess(data: SellEntity, bean: List<SupplyRecommendBean>) {
        this.mData = data
        // Copied into a mutable list because setParameter may insert an advert entry into it.
        this.recommendBean = bean.toMutableList()
        setParameter()
    }

    override fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>) {
        this.querAdverBeanList = adverData
        getListAdver()
    }

    // A failed detail-advert request does not stop loading; list adverts are still requested and
    // the header simply gets no advert.
    override fun getAdverDetailsFail() {
        getListAdver()
    }

    override fun getAdverListSuccess(adverData: List<QuerAdverBean>) {
        this.querAdverBeanList_list = adverData
        // The layout manager is chosen before the listing is requested, based on whether an advert
        // will go into the grid.
        if (!querAdverBeanList_list!!.isEmpty()) {
            setGridLayout(true)
        } else {
            setGridLayout(false)
        }
        getData()
    }

    // Without list adverts the grid is a plain two-column layout and the listing is still loaded.
    override fun getAdverListFail() {
        setGridLayout(false)
        getData()
    }

    private fun getListAdver() {
        mPresenter?.getAdverList()
    }

    private fun getData() {
        mPresenter?.getSellDetails(sellId ?: "")
    }

    // Two-column grid. When bool is true, position 4, where setParameter inserts the advert, spans
    // both columns; every other position takes one column.
    private fun setGridLayout(bool: Boolean) {
        val manager = GridLayoutManager(this, 2)
        if (bool) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == 4) {
                        return 2
                    }
                    return 1
                }
            }
        }
        iRecyclerView!!.layoutManager = manager
    }

    private fun setParameter() {
        // Nothing is built until the listing has arrived.
        if (mData == null) {
            return
        }
        // Must run before the owner check below, because setHeaderView is what binds ivInform.
        setHeaderView()
        // The signed-in user's id from preferences, defaulting to empty. When it equals the
        // seller's id, with a null seller id compared as empty, the inform icon and collect area
        // are hidden.
        val iid: String by Preference("user_id", "")
        if ((mData!!.userId ?: "") == iid) {
            ivInform!!.visibility = View.GONE
            layout_collect.visibility = View.GONE
        }
        if (querAdverBeanList_list?.isNotEmpty() == true) {
            val bean = querAdverBeanList_list!![0]
            // The advert is inserted only when there are at least four recommendations, so it
            // always lands at index 4. For example, 6 items become 7, with the advert fifth.
            if (recommendBean!!.size >= 4) {
                val bean1 = SupplyRecommendBean()
                bean1.querAdverBean = bean
                recommendBean!!.add(4, bean1)
            }
        }
        // The adapter attaches itself to iRecyclerView. Tapping any item opens this same screen
        // for that item's id.
        SupplyRecommendAdapter(iRecyclerView, recommendBean, R.layout.supply_recommend_item_layout, CodeType.DICT_TYPE_MM.code).setOnItemClickListener(
                object : OnItemClickListener<SupplyRecommendBean> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: SupplyRecommendBean?, position: Int) {
                        val intent = Intent(getMContext(), SupplyDetailsActivity::class.java)
                        // A null item starts the screen without a "sellId" extra, so the new
                        // screen requests details with an empty id.
                        if (t != null) {
                            intent.putExtra("sellId", t.id)
                        }
                        startActivity(intent)
                    }

                    override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SupplyRecommendBean?, position: Int): Boolean {
                        return false
                    }
                }
        )
    }

    private var frameLayout: FlowLayout? = null             //流式布局

    private var tvPrice: TextView? = null                   //商品价格

    private var tvUnit: TextView? = null                    //单位

    private var tvInventory: TextView? = null               //库存

    private var tvAddress: TextView? = null                 //店铺地址

    private var ivShop: CircleImageView? = null             //头像

    private var tvShopName: TextView? = null                //店铺名称

    private var btnShop: Button? = null                     //进店赶单

    private var ivMainPicture: ImageView? = null            // 主图

    private var tvDescribe: TextView? = null                // 描述

    private var tvName: TextView? = null                    // 名称

    private var lt_list: LinearLayout? = null               //产品图片

    private var ivInform: ImageView? = null                 //收藏图标

    private var tv_recommend_title: TextView? = null

    private var tv_specification_title: TextView? = null

    @SuppressLint("SetTextI18n")
    private fun setHeaderView() {
        // Inflated without a parent and attached at the end as the grid's header. Every call
        // builds a fresh header and rebinds the fields above to it.
        val view = LayoutInflater.from(this).inflate(R.layout.supply_details_header, null)
        ivMainPicture = view.findViewById(R.id.iv_main_picture)
        tvPrice = view.findViewById(R.id.tv_price)
        tvUnit = view.findViewById(R.id.tv_unit)
        frameLayout = view.findViewById(R.id.frame_layout)
        tvInventory = view.findViewById(R.id.tv_inventory)
        tvAddress = view.findViewById(R.id.tv_address)
        ivShop = view.findViewById(R.id.iv_shop)
        tvShopName = view.findViewById(R.id.tv_shop_name)
        btnShop = view.findViewById(R.id.btn_shop)
        tvDescribe = view.findViewById(R.id.tv_describe)
        tvName = view.findViewById(R.id.tv_name)
        lt_list = view.findViewById(R.id.lt_list)
        ivInform = view.findViewById(R.id.iv_inform)
        tv_recommend_title = view.findViewById(R.id.tv_recommend_title)
        tv_specification_title = view.findViewById(R.id.tv_specification_title)
        ivInform!!.setOnClickListener(this)
        btnShop!!.setOnClickListener(this)

        // With no recommendations the section title is hidden, but the grid is still built.
        if (recommendBean!!.isEmpty()) {
            tv_recommend_title!!.visibility = View.GONE
        }

        // Shared by every spec chip; setMargins takes pixels.
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        param.setMargins(50, 2, 50, 15)

        if (frameLayout != null) {
            frameLayout!!.removeAllViews()
        }

        if (mData!!.sellSpecificationList?.isNotEmpty() == true) {
            val list = mData!!.sellSpecificationList
            for (i in list!!.indices) {
                val layout = LayoutInflater.from(getMContext()).inflate(R.layout.flow_layout_item, null)
                val tv_name = layout.findViewById<TextView>(R.id.tv_name)           // 名称
                val tv_value = layout.findViewById<TextView>(R.id.tv_value)         // 值
                val name = list[i].paramName
                val startValue = list[i].paramStartValue
                val endValue = list[i].paramEndValue
                // A spec with both values empty gets no chip. Otherwise a single value is shown
                // alone and equal values are shown once. Different values become a range: start 2
                // and end 3 give "2 - 3", while start 2 and end 2 give "2".
                if (!TextUtils.isEmpty(startValue) || !TextUtils.isEmpty(endValue)) {
                    if (TextUtils.isEmpty(startValue) && !TextUtils.isEmpty(endValue)) {
                        tv_name.text = name
                        tv_value.text = endValue
                    } else if (!TextUtils.isEmpty(startValue) && TextUtils.isEmpty(endValue)) {
                        tv_name.text = name
                        tv_value.text = startValue
                    } else if (!TextUtils.isEmpty(startValue) && !TextUtils.isEmpty(endValue)) {
                        tv_name.text = name
                        if (startValue == endValue) {
                            tv_value.text = startValue
                        } else {
                            tv_value.text = "$startValue - $endValue"
                        }
                    }
                    frameLayout!!.addView(layout, param)
                }
            }
        } else {
            // The spec title is hidden only when the list is null or empty, not when every spec
            // was skipped above.
            tv_specification_title!!.visibility = View.GONE
        }


        // Reused for the main picture and every gallery image, so all of them show the same
        // drawable while loading and on error.
        val options = RequestOptions()
                //是否跳过内存缓存
                .skipMemoryCache(false)
                .error(R.drawable.img_load_nor_sypply)
                .placeholder(R.drawable.img_load_nor_sypply)

        // Picture paths from the listing are relative and are prefixed with Constants.imgAddress.
        Glide.with(getMContext())
                .load(Constants.imgAddress + mData!!.imgUrl!!)
                // 请求参数配置
                .apply(options)
                .into(ivMainPicture!!)


        // 将 图片转换成 bitmap ，便于分享
        Glide.with(this)
                .asBitmap()
                .load(Constants.imgAddress + mData!!.imgUrl!!)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mainPicBitmap = resource
                    }

                    // Clearing the bitmap on failure makes sharing use the launcher icon.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mainPicBitmap = null
                    }
                })
        // 赋值
        tvName!!.text = mData!!.productName
        val price = mData!!.price
        val priceTwo = mData!!.priceTwo
        // Either price alone gives "￥x", and both give "￥a~b", e.g. 10 and 20 give "￥10~20". With
        // neither, price and unit are made invisible, though the unit text is still set below.
        if (TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo)) {
            tvPrice!!.visibility = View.INVISIBLE
            tvUnit!!.visibility = View.INVISIBLE
        } else if (TextUtils.isEmpty(price) && !TextUtils.isEmpty(priceTwo)) {
            tvPrice!!.text = "￥" + priceTwo!!
        } else if (!TextUtils.isEmpty(price) && TextUtils.isEmpty(priceTwo)) {
            tvPrice!!.text = "￥" + price!!
        } else if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(priceTwo)) {
            tvPrice!!.text = "￥$price~$priceTwo"
        }
        tvUnit!!.text = "/" + mData!!.unit!!

        // Province and city are joined with one space.
        tvAddress!!.text = mData!!.province + " " + mData!!.city
        // Stock and unit are joined with no space, e.g. "500" and "pcs" give "500pcs".
        tvInventory!!.text = mData!!.stock!! + mData!!.unit!!
        // A fixed notice line always comes first; a null description adds nothing after it.
        tvDescribe!!.text = "联系时请说明信息来源于点花木APP！\n" + (mData!!.description ?: "")

        // Cleared first, then filled in order: the first detail advert, if any, then one image
        // view per listing picture.
        lt_list!!.removeAllViews()
        if (querAdverBeanList?.isNotEmpty() == true) {
            val layout = AdvertisingLayout()
            lt_list!!.addView(layout.setData(querAdverBeanList!![0], getMContext(), CodeType.ADVERT_CODE_2.code))
        }

        var i = 0
        val size = mData!!.imgList.size
        while (i < size) {
            val layout = LayoutInflater.from(getMContext()).inflate(R.layout.adapter_supply_details, null)
            val ivSupplyDet = layout.findViewById<ImageView>(R.id.image)
            // 每张图片记住自己的位置
            val index = i
            // The array of all picture URLs is built at click time. SeeImgActivity therefore gets
            // the whole gallery and opens at the captured index.
            ivSupplyDet.setOnClickListener {
                val intent = Intent(getMContext(), SeeImgActivity::class.java)
                val url = Array(mData!!.imgList.size, init = {
                    Constants.imgAddress + mData!!.imgList[it].imgUrl!!
                })
                intent.putExtra("imgurl", url)
                intent.putExtra("index", index)
                getMContext().startActivity(intent)
            }
            Glide.with(getMContext())
                    .load(Constants.imgAddress + mData!!.imgList[i].imgUrl!!)
                    // 请求参数配置
                    .apply(options)
                    .into(ivSupplyDet)
            lt_list!!.addView(layout)
            i++
        }

        // Attaches the finished header above the recommendation items.
        iRecyclerView!!.addHeaderView(view)

    }

    /**
     * 得到规格参数
     */
    private fun getString(list: List<SellSpecification>?): String {
        // Each spec adds a comma, then its label, value and bracket text. The leading comma is
        // dropped and every remaining comma becomes two spaces, which also spaces out any comma
        // inside a value. Example: "Height(cm)" 100–150 and "Crown(cm)" 50 give "Height:100-150cm
        // Crown:50cm". A null or empty list gives "".
        if (list != null && list.isNotEmpty()) {
            val sb = StringBuilder()
            for (bean in list) {
                sb.append(",${getUnit(bean.paramName)}${getParamValue(bean.paramStartValue, bean.paramEndValue)}${getParamContent(bean.paramName)}")
            }
            var str = sb.toString()
            str = str.substring(1)
            val regex = ","
            str = str.replace(regex, "  ")
            return str
        }
        return ""
    }

    private fun getUnit(unit: String?): String {
        return if (TextUtils.isEmpty(unit)) {
            ""
        } else {
            // The text before "(", or the whole name when it has none.
            unit!!.substringBefore("(") + ":"
        }
    }

    // Both values give "start-end" with no spaces around the dash, unlike the chip text. One value
    // gives that value alone, and neither gives "".
    private fun getParamValue(paramStartValue: String?, paramEndValue: String?): String? {
        return if (!TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
            "$paramStartValue-$paramEndValue"
        } else if (!TextUtils.isEmpty(paramStartValue)) {
            paramStartValue
        } else {
            if (TextUtils.isEmpty(paramEndValue)) {
                ""
            } else {
                paramEndValue
            }
        }
    }

    private fun getParamContent(paramName: String?): String {
        return if (TextUtils.isEmpty(paramName)) {
            ""
        } else {
            // The text between "(" and the next ")", or "" when the name has no "(".
            paramName!!.substringAfter("(", "").substringBefore(")")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> finish()
            // Both views only show a not-yet-available notice.
            R.id.btn_shop, R.id.iv_inform -> {
                showToast(this, "暂未开放，敬请期待！")
            }
            R.id.iv_share -> {
                // The share link carries the id together with a signature computed by
                // Utils.getSign over that id.
                val map = HashMap<String, String>()
                map["id"] = sellId ?: ""
                val url = "http://share.example/view/supplyDetails.html?id=$sellId&sign=${Utils.getSign(map)}"
                // Leaves onClick without a dialog if the listing has not loaded. The subtitle
                // lists the specs through getString, and the picture is the loaded main bitmap or
                // the launcher icon.
                val share_dialog = ShareDialog(mContext, url, (mData ?: return).productName!!,
                        "规格: ${getString(mData!!.sellSpecificationList)}",
                        if (mainPicBitmap == null) BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher, null) else mainPicBitmap)
                share_dialog.show()
            }
            R.id.tv_phone_call -> {
                // Dialing requires login; otherwise the user is told to log in and sent to
                // LoginActivity.
                if (isLogin()) {
                    // Does nothing when the listing has not loaded yet.
                    callPhone((mData ?: return).phone)
                } else {
                    showToast(this, "请登录!")
                    startActivity(LoginActivity::class.java)
                }
            }
        }
    }

    private fun callPhone(phoneNum: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The stored number goes through Utils.decrypt before use. ACTION_DIAL opens the dialer
        // with the number filled in and does not place the call itself.
        val data = Uri.parse("tel:" + Utils.decrypt(phoneNum!!))
        intent.data = data
        startActivity(intent)
    }

    override fun attachLayoutRes(): Int {
        // Layout that supplies the synthetic views used here, such as iRecyclerView, iv_left,
        // iv_share and tv_phone_call.
        return R.layout.activity_supply_details
    }

}
