/*
 * Shows a paged list of buy requests with advert rows mixed in, filtered by keyword, star level,
 * category and a chosen region. Every load (start, pull-to-refresh, load-more or a new region)
 * first asks the presenter for adverts. Only when that reports success or failure does it request
 * the buy list, so the advert list is in place before insertionAdver runs. The page counters and
 * filter fields are shared by the click and result handlers and the presenter callbacks.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.BuyHallContract
import com.mivevel.nurserystock.mvp.presenter.BuyHallPresenter
import com.mivevel.nurserystock.ui.home.adapter.BuyHallAdapter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import kotlinx.android.synthetic.main.activity_buy_hall_layout.*

class BuyHallActivity : BaseMvpSwipeBackActivity<BuyHallContract.View ,BuyHallContract.Presenter>(), BuyHallContract.View,View.OnClickListener {

    private var mBuyEntityAdapter: BuyHallAdapter ?=null
    // Holds the adverts still waiting to be placed. insertionAdver removes each one it uses, so
    // the list shrinks across pages until the next advert fetch replaces it, and a failed fetch
    // leaves it as it was.
    private var querAdverBeanList: MutableList<QuerAdverBean> ?=null
    private var mBuyData  = ArrayList<BuyEntity>()
    // page is the page being requested. loadedPage is the last page that came back and is set only
    // in getBuyListSuccess, so a load-more that fails asks for the same page again next time.
    private var page = 1
    private var loadedPage = 1
    private var keywords = ""
    private var province = ""//省份
    private var city = ""//城市
    private var district = ""//地区
    private var buyStarLevel = ""
    private var categoryId = CodeType.DICT_TYPE_MM.code


    override fun createPresenter() = BuyHallPresenter()

    override fun initData() {
        keywords = intent.getStringExtra("param") ?:""
        buyStarLevel = intent.getStringExtra("buyStarLevel") ?:""
        categoryId = intent.getStringExtra("categoryId") ?:CodeType.DICT_TYPE_MM.code
    }

    override fun initView() {
        super.initView()
        tv_region_selection.setOnClickListener(this)
        iv_region_selection.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        jump_search.setOnClickListener(this)
        iRecyclerView.layoutManager=LinearLayoutManager(this)
        iRecyclerView.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                page = 1
                getAdverData()
                iRecyclerView.isRefreshing = true
            }
        })
        iRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                // Builds on loadedPage rather than page, so a request that never returned does not
                // cause a page to be skipped.
                page = loadedPage + 1
                getAdverData()
            }
        })

        mBuyEntityAdapter = BuyHallAdapter(iRecyclerView, mBuyData, R.layout.suggest_buy_item_layout)
        mBuyEntityAdapter?.setOnItemClickListener(object :OnItemClickListener<BuyEntity>{
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                // advert rows are not clickable
                if (t?.querAdverBean == null ) {
                   var intent = Intent(mContext, BuyDetailsActivity::class.java)
                   intent.putExtra("buyId",t!!.id)
                    startActivity(intent)
               }
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
               return false
            }
        })
    }

    override fun start() {
        getAdverData()
    }

    private fun getAdverData(){
        mPresenter?.getAdverData ()
    }
    private fun getData(){
        mPresenter?.getBuyList (keywords,page.toString(),province,city,district,buyStarLevel,categoryId)
    }

    override fun getBuyListSuccess(dataList: List<BuyEntity>) {
        // Recorded before the rows are shown, so the next load-more asks for this page plus one.
        loadedPage = page
        mBuyData = dataList as ArrayList<BuyEntity>
        iRecyclerView.isRefreshing = false
        // Page 1 comes from start, refresh or a new region, so it replaces the rows, while later
        // pages append.
        if (page == 1){
            mBuyEntityAdapter?.clear()
        }
        mBuyEntityAdapter?.addAll(insertionAdver(mBuyData))
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Copied into a mutable list because insertionAdver removes adverts from it as they are
        // placed.
        querAdverBeanList = adverData.toMutableList()
        getData()
    }

    override fun getAdverDataFail() {
        // Without fresh adverts the buy list still loads, using whatever adverts are left over.
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also stops the pull-to-refresh indicator.
        iRecyclerView.isRefreshing = false
    }

    // inserts one pending advert after every fourth entry
    private fun insertionAdver(mBuyData: MutableList<BuyEntity>):MutableList<BuyEntity>{
        var dataList =  arrayListOf<BuyEntity>()
        // adverList is the same list object as querAdverBeanList, so removeAt below uses up
        // adverts for later pages too.
        var adverList = querAdverBeanList
        var i = 0
        // The count restarts for each page, and adverts run out rather than repeat. With 10
        // entries and 3 adverts, the result is entries 1-4, an advert, entries 5-8, an advert,
        // then entries 9-10, leaving one advert for the next page.
        while (i < mBuyData.size){
            dataList.add(mBuyData[i])
            i++
            if (i%4 == 0 && adverList != null){
                if (adverList.isNotEmpty()){
                    // An advert row is a blank BuyEntity that holds only querAdverBean, which is
                    // how the click listener tells it apart.
                    val buyEntity = BuyEntity()
                    buyEntity.querAdverBean = adverList[0]
                    dataList.add(buyEntity)
                    adverList.removeAt(0)
                }
            }
        }
        return dataList
    }

    override fun attachLayoutRes(): Int  = R.layout.activity_buy_hall_layout

    override fun onClick(v: View) {
        when(v.id){
            R.id.jump_search ->{
                var intent = Intent(this,SearchActivity::class.java)
                intent.putExtra("BuyHall","BuyHall")
                startActivity(intent)
                finish()
            }
            R.id.iv_back ->{
                finish()
            }

            R.id.tv_region_selection,
            R.id.iv_region_selection->{
                val intent = Intent(mContext, AddressSelectActivity::class.java)
                startActivityForResult(intent, 1002)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from the address screen is handled. A missing intent or extras,
        // or a "data" value of another type, throws and is caught below with a toast.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            try {
                val bundle = data!!.extras
                val bean = bundle!!.getSerializable("data") as AddressSelectActivity.Bean
                // Without a provinceId, the current filters and rows are kept. Otherwise the
                // region filters are replaced and the list reloads from page 1, adverts first.
                if (!TextUtils.isEmpty(bean.provinceId)) {
                    page = 1
                    province = bean.province
                    city = bean.city
                    district = bean.district
                    getAdverData ()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this,"返回信息错误")
            }

        }
    }
}
