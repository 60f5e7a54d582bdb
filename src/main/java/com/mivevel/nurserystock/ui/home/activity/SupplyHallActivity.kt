/*
 * Shows a paged list of supply entries with a right-hand filter drawer. The activity acts as the
 * view for SupplyHallPresenter. Every list load goes through getAdverData first, and the ad result
 * (success or failure) then calls getData, so the ads are refreshed before each page request.
 * getSupplyListSuccess builds a new adapter on page 1, adding pinned rows and possibly a
 * recommendation dialog, and appends rows on later pages. insertionAdver places one ad after every
 * four rows and takes those ads from the shared querAdverBeanList. Filter state is kept in fields:
 * "sure" fills them from the drawer inputs and "reset" clears them.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.RecommendSupplyDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.SupplyHallContract
import com.mivevel.nurserystock.mvp.presenter.SupplyHallPresenter
import com.mivevel.nurserystock.ui.home.adapter.SupplyAdapter
import com.mivevel.nurserystock.ui.home.adapter.SupplyFiltrateAdapter
import com.mivevel.nurserystock.utils.KeyBoardUtil
import kotlinx.android.synthetic.main.activity_supply_hall_layout.*

class SupplyHallActivity :
    BaseMvpSwipeBackActivity<SupplyHallContract.View, SupplyHallContract.Presenter>(),
    SupplyHallContract.View, View.OnClickListener {
    override fun createPresenter() = SupplyHallPresenter()
    // Pool of ads for the list. insertionAdver removes each ad from the front as it places it, so
    // one fetched ad appears at most once, and any ads left over carry on to the next page.
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null

    private var specificationList: List<SpecificationBean> = ArrayList()//筛选规格数据
    private lateinit var mSellData: MutableList<SellEntity>//存放供应數據列表
    private var mSellEntityAdapter: SupplyAdapter? = null

    private lateinit var filtrateAdapter: SupplyFiltrateAdapter

    // The page being requested. It is set to 1 on refresh or a new filter, and to loadedPage + 1
    // on load more.
    private var page = 1
    // Updated only when a list load succeeds. If a load more fails, the next attempt asks for the
    // same page again: with loadedPage 2, both attempts request page 3.
    private var loadedPage = 1
    private var keywords: String? = "" //可以输入关键字，产品名称，规格等查询
    private var minPrice: String = ""//最小价格
    private var maxPrice: String = ""//最大价格
    // Example of a built value: "12,1,5|13,3,3".
    private var specificationStr: String = ""//规格 id,最小参数值,最大参数值|id,最小参数值,最大参数值
    // Used when the intent has no "categoryId" extra.
    private var categoryId: String = CodeType.DICT_TYPE_MM.code //分类ID
    private var sellTag: String? = "N"


    override fun initData() {
        // Both may be null if the extras are missing; getData then substitutes "" and "N".
        keywords = intent.getStringExtra("param")
        sellTag = intent.getStringExtra("sellTag")

        categoryId = intent.getStringExtra("categoryId") ?: CodeType.DICT_TYPE_MM.code

    }

    override fun initView() {
        super.initView()
        tv_region_selection.setOnClickListener(this)
        iv_region_selection.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        reset.setOnClickListener(this)
        sure.setOnClickListener(this)
        jump_search.setOnClickListener(this)

        irecycleview.layoutManager = LinearLayoutManager(this)
        irecycleview.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                page = 1
                // Only the ads are requested here; the list request follows from
                // getAdverDataSuccess or getAdverDataFail.
                getAdverData()
            }
        })

        irecycleview.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Counts from loadedPage rather than page, so an earlier failed request does not
                // make the list skip a page.
                page = loadedPage + 1
                getAdverData()
            }
        })
    }

    // The specification and ad requests are independent. The list is requested only once the ad
    // result arrives.
    override fun start() {
        mPresenter?.getSpecificationData()
        mPresenter?.getAdverData()
    }

    private fun getAdverData() {
        mPresenter?.getAdverData()
    }

    // Sends the current filter fields, replacing a null keywords with "" and a null sellTag with
    // "N".
    private fun getData() {
        mPresenter?.getSupplyList(
            keywords ?: "",
            page.toString(),
            minPrice,
            maxPrice,
            sellTag ?: "N",
            specificationStr,
            categoryId
        )
    }


    override fun getSpecificationDataSuccess(dataList: List<SpecificationBean>) {
        specificationList = dataList
        setRightDrawer()
    }

    // These stay null until setRightDrawer inflates the drawer header, so all uses go through ?.
    // or run only once the drawer exists.
    private var etSearchText: EditText? = null
    private var lowPrice: EditText? = null
    private var highPrice: EditText? = null
    override fun getSupplyListSuccess(
        dataList: SellListEntity,
        dialogEntity: SellEntity?,//推荐Dialog
        topData: MutableList<SellEntity>//精准推荐
    ) {
        // Marks this page as loaded, which is the base for the next load more.
        loadedPage = page
        if (page == 1) {
            // The recommendation dialog appears only on the first page, and only when its entity
            // has a non-empty id.
            dialogEntity?.let {
                if (!TextUtils.isEmpty(it.id)) {
                    showRecommendDialog(it)
                }
            }
            for (index in topData.indices) {
                // type 1 marks the pinned rows for the adapter.
                topData[index].type = 1//头部追加
            }
            // The pinned rows go in front before ads are inserted, so they count toward the
            // every-four spacing. For example, 2 pinned rows followed by 6 entries puts the first
            // ad after the second entry.
            mSellData = dataList.data
            mSellData.addAll(0, topData)

            // A new adapter is built for every first page, using a copy of the list with ads mixed
            // in.
            mSellEntityAdapter = SupplyAdapter(
                irecycleview,
                insertionAdver(mSellData).toMutableList(),
                R.layout.suggest_sell_item_layout,
                sellTag ?: "N"
            )
            mSellEntityAdapter?.onItemClickListener = object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: SellEntity?,
                    position: Int
                ) {
                    (if (t?.querAdverBean == null) t else null)?.let {
                        val intent = Intent(this@SupplyHallActivity.mContext, SupplyDetailsActivity::class.java)
                        intent.putExtra("sellId", it.id.toString())
                        startActivity(intent)
                    }

                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            }
        } else {
            // Needs an adapter made by an earlier page-1 success. Ad positions restart from this
            // page's own rows: a page of 10 gets ads after its 4th and 8th rows, if enough ads
            // remain.
            mSellEntityAdapter!!.addAll(insertionAdver(dataList.data))
        }
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Stored as a mutable list because insertionAdver removes ads from it as it places them.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDataFail() {
        // The list still loads without ads; querAdverBeanList keeps whatever ads remain from
        // before.
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Ends the pull-to-refresh animation whenever loading finishes.
        irecycleview.isRefreshing = false
    }


    /**
     * 每四条数据后插入一条广告
     */
    private fun insertionAdver(mData: List<SellEntity>): List<SellEntity> {

        // Example: 9 entries and 3 ads give entries 1-4, ad 1, entries 5-8, ad 2, entry 9. Ad 3
        // stays in the pool.
        var inList = ArrayList<SellEntity>()
        for (i in mData.indices) {
            inList.add(mData[i])
            if ((i + 1) % 4 == 0) {
                if (querAdverBeanList != null && !querAdverBeanList!!.isEmpty()) {
                    val temp = SellEntity()
                    temp.querAdverBean = querAdverBeanList!![0]
                    inList.add(temp)
                    querAdverBeanList!!.removeAt(0)
                }
            }
        }
        return inList
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_region_selection,//筛选
            R.id.tv_region_selection -> {
                supply_hall_drawerlayout.openDrawer(Gravity.RIGHT)
            }
            R.id.reset -> {
                emptyFiltrateData()
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.sure -> {
                // Before the drawer is built, the inputs are null and the current values are kept.
                keywords = etSearchText?.text?.toString() ?: keywords
                minPrice = lowPrice?.text?.toString() ?: minPrice
                maxPrice = highPrice?.text?.toString() ?: maxPrice

                // The range check runs only when both prices are set.
                if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
                    if (minPrice.toDouble() > maxPrice.toDouble()) {
                        showToast(this,"低价不能高于高价")
                        return
                    }
                }
                specificationStr = ""
                for (index in specificationList.indices) {
                    var paramStartValue = specificationList[index].paramStartValue
                    var paramEndValue = specificationList[index].paramEndValue

                    // A one-sided range becomes a single value. With start "3" and an empty end,
                    // this adds "id,3,3|". Items with neither value set are left out.
                    if (!TextUtils.isEmpty(paramStartValue) || !TextUtils.isEmpty(paramEndValue)) {
                        if (TextUtils.isEmpty(paramStartValue)) {
                            paramStartValue = paramEndValue
                        }
                        if (TextUtils.isEmpty(paramEndValue)) {
                            paramEndValue = paramStartValue
                        }
                        specificationStr += "${specificationList[index].id},$paramStartValue,$paramEndValue|"

                    }
                }
                if (!TextUtils.isEmpty(specificationStr)) {
                    // Removes the trailing "|" after the last item.
                    specificationStr = specificationStr.substring(0, specificationStr.length - 1)
                }
                // The filtered query starts again at page 1 and goes through the ad fetch like any
                // other load.
                page = 1
                getAdverData()
                supply_hall_drawerlayout.closeDrawer(Gravity.RIGHT)
            }
            R.id.jump_search -> {//跳转搜索
                val intent = Intent(mContext, SearchActivity::class.java)
                intent.putExtra("sellTag", sellTag)
                startActivity(intent)
                // The search screen receives only sellTag, and this activity closes.
                finish()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supply_hall_layout
    }


    // Clears the inputs, the filter fields and the specification values, but requests nothing
    // itself. The cleared values apply to the next "sure" or refresh.
    private fun emptyFiltrateData() {
        lowPrice?.setText("")
        highPrice?.setText("")
        etSearchText?.setText("")

        keywords = ""
        minPrice = ""
        maxPrice = ""
        specificationStr = ""
        for (index in specificationList.indices) {
            specificationList[index].paramStartValue = ""
            specificationList[index].paramEndValue = ""
        }
        // filtrateAdapter exists only once setRightDrawer has run with a non-empty list.
        if (::filtrateAdapter.isInitialized) {
            filtrateAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 推荐供应
     */
    private fun showRecommendDialog(dialoEntity: SellEntity) {
        val recommendSupplyDialog = RecommendSupplyDialog(this, dialoEntity)
        recommendSupplyDialog.setCancelable(true)
        recommendSupplyDialog.show()
    }

    /**
     * 右边弹框
     */
    private fun setRightDrawer() {
        // With no specifications, the drawer has no header or adapter, and the three EditText
        // fields stay null.
        if (specificationList.isNotEmpty()) {
            recycle_view.layoutManager = LinearLayoutManager(mContext) //设置布局管理器
            val headView = LayoutInflater.from(this).inflate(R.layout.supply_filtrate_heand_layout, null)

            etSearchText = headView.findViewById(R.id.etSearchText)
            lowPrice = headView.findViewById(R.id.lowPrice)
            highPrice = headView.findViewById(R.id.highPrice)
            recycle_view.addHeaderView(headView)//添加顶部布局
            // The copied list holds the same SpecificationBean objects, so values cleared in
            // emptyFiltrateData show up after notifyDataSetChanged.
            filtrateAdapter = SupplyFiltrateAdapter(
                recycle_view,
                specificationList.toMutableList(),
                R.layout.adapter_supply_filtrate
            )
            recycle_view.iAdapter = filtrateAdapter

            // Swiping cannot open the drawer; it opens only through the filter buttons in onClick.
            supply_hall_drawerlayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.RIGHT
            ) //将右边页面锁定为关闭状态

            supply_hall_drawerlayout.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerStateChanged(newState: Int) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

                override fun onDrawerClosed(drawerView: View) {
                    // Hides the keyboard left open by the drawer's text inputs.
                    KeyBoardUtil.hideKeyBoard(this@SupplyHallActivity.mContext, drawerView)
                }

                override fun onDrawerOpened(drawerView: View) {
                    // Loads the applied filter values back into the inputs, so any edits not
                    // confirmed with "sure" are thrown away when the drawer reopens.
                    lowPrice!!.setText(minPrice)
                    highPrice!!.setText(maxPrice)
                    etSearchText!!.setText(keywords)
                }
            })
        }
    }
}
