/*
 * Shows a paged list of supply entries, with adverts placed among them as extra rows. Refresh,
 * lazy load and load-more each set page and call getAdverData. The presenter replies with
 * getAdverDataSuccess or getAdverDataFail, and both go on to getData, so adverts are always
 * requested before the entries. The entry list then arrives in getSupplyListSuccess: page 1 builds
 * a new adapter with pinned top entries first, and later pages append to that adapter. page is the
 * page being requested, loadedPage is the last one that came back, and querAdverBeanList holds the
 * adverts still waiting to be placed.
 */
package com.mivevel.nurserystock.ui.home.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.dialog.RecommendSupplyDialog
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyListContract
import com.mivevel.nurserystock.mvp.presenter.ZiCaiSupplyListPresenter
import com.mivevel.nurserystock.ui.home.activity.ZiCaiSupplyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.ZiCaiSupplyListAdapter
import kotlinx.android.synthetic.main.fragment_zicai_supply_list.*

class ZiCaiSupplyListFragment : BaseMvpFragment<ZiCaiSupplyListContract.View, ZiCaiSupplyListContract.Presenter>(), ZiCaiSupplyListContract.View {
    private lateinit var adapter: ZiCaiSupplyListAdapter
    private lateinit var  mSellData: MutableList<SellEntity>
    // Replaced on each advert response and drained by insertionAdver. It keeps its contents when
    // the advert request fails, so adverts left over from an earlier response can still be placed.
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null
    private var page = 1
    // Set only in getSupplyListSuccess, so a load-more that never succeeds is asked for again
    // rather than skipped; e.g. with loadedPage 2, load-more requests 3, and if that fails the
    // next load-more still requests 3.
    private var loadedPage = 1
    override fun createPresenter(): ZiCaiSupplyListContract.Presenter {
        return ZiCaiSupplyListPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_zicai_supply_list
    }

    override fun initView(view: View) {
        super.initView(view)
        irecycleview.layoutManager = LinearLayoutManager(context)
        irecycleview.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                // Refresh restarts at page 1, which makes getSupplyListSuccess build a new adapter
                // instead of appending.
                page = 1
                getAdverData()
            }
        })
        irecycleview.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                page = loadedPage + 1
                getAdverData()
            }
        })


    }

    override fun lazyLoad() {
        page = 1
        getAdverData()
    }

    private fun getAdverData(){
        mPresenter?.getAdverData()
    }

    private fun getData() {
        mPresenter?.getSupplyList("",page.toString(),"","","N","")
    }

    override fun getSupplyListSuccess(dataList: SellListEntity, dialogEntity: SellEntity?,topData:MutableList<SellEntity>) {
        loadedPage = page
        if (page == 1) {
            if (dialogEntity != null && !TextUtils.isEmpty(dialogEntity.id)) {
                showRecommendDialog(dialogEntity)
            }
            // Pinned entries are added only on page 1. They are tagged with type 1, put ahead of
            // the page's own entries, and counted when advert positions are worked out.
            val topCount = topData.size
            for (index in 0 until topCount){
                topData[index].type = 1
            }
            // mSellData is the list from the response itself, so the addAll below changes that
            // list in place.
            mSellData = dataList.data
            mSellData.addAll(0,topData)
            val list = insertionAdver(mSellData )
            adapter = ZiCaiSupplyListAdapter(irecycleview, list, R.layout.suggest_sell_item_layout, "N")
            adapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
                override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                    t?.let {
                        // Advert rows are SellEntity placeholders carrying querAdverBean, and
                        // tapping them does not open the details screen.
                        if (t.querAdverBean == null){
                            val intent = Intent(context, ZiCaiSupplyDetailsActivity::class.java)
                            intent.putExtra("sellId", it.id.toString())
                            startActivity(intent)
                        }

                    }
                }

                override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                    return false
                }

            })
        } else {
            // Later pages rely on the adapter made by a page-1 response. Advert positions restart
            // from this page's own items, so a page of 8 entries gets adverts after its 4th and
            // 8th.
            adapter.addAll(insertionAdver(dataList.data))
        }

    }

    override fun getAdverDataSuccess(adverData: MutableList<QuerAdverBean>) {
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDataFail() {
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also stops the pull-to-refresh indicator, whichever request just finished.
        irecycleview.isRefreshing = false
    }

    private fun showRecommendDialog(entity: SellEntity) {
        val messageDialog = context?.let { RecommendSupplyDialog(it, entity) }
        messageDialog?.setCancelable(true)
        messageDialog?.show()
    }

    // Inserts the next pending advert after every fourth item, consuming it from the advert list.
    private  fun insertionAdver(mData: MutableList<SellEntity>): MutableList<SellEntity>{
        val dataList = mutableListOf<SellEntity>()
        val size = mData.size
        for (index in 0 until size){
            dataList.add(mData[index])
            val realIndex = index + 1
            // realIndex is 1-based, so adverts follow items 4, 8, 12 and so on. With 10 items and
            // 3 adverts the result has 12 rows, and one advert stays queued for the next page.
            if (realIndex % 4 == 0 && querAdverBeanList != null &&  !querAdverBeanList.isNullOrEmpty()){
                val supplyBean = SellEntity()
                supplyBean.querAdverBean = querAdverBeanList!![0]
                dataList.add(supplyBean)
                querAdverBeanList!!.removeAt(0)
            }
        }
        return dataList
    }

}
