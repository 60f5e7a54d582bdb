/*
 * Shows a paged list of fruit supply offers with an advert row after every fourth item. Refresh,
 * the first lazy load and load-more each set `page` and request adverts first. Whether adverts
 * succeed or fail, the supply list for that page is requested next. On page 1 the adapter is
 * rebuilt from the new items with its click handling attached; later pages are appended to that
 * adapter. The advert list starts as null and is consumed as adverts are placed.
 */
package com.mivevel.nurserystock.ui.home.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyListContract
import com.mivevel.nurserystock.mvp.presenter.FruitsSupplyListPresenter
import com.mivevel.nurserystock.ui.home.activity.FruitsSupplyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.FruitsSupplyListAdapter
import kotlinx.android.synthetic.main.fragment_fruits_supply_list.*

class FruitsSupplyListFragment : BaseMvpFragment<FruitsSupplyListContract.View,FruitsSupplyListContract.Presenter>(), FruitsSupplyListContract.View {

    // Page number sent with the next list request: 1 for a refresh or first load, otherwise
    // `loadedPage + 1`.
    private var page = 1
    // Last page that arrived. Because load-more counts from it, a failed page is requested again
    // on the next load-more.
    private var loadedPage = 1
    private lateinit var adapter: FruitsSupplyListAdapter
    // Holds the raw page-1 items, without adverts.
    private lateinit var mSellData:MutableList<FruitsBean>
    // Null until the first advert success; while null, `insertionAdver` places no adverts.
    private var querAdverBeanList: MutableList<QuerAdverBean> ?=null

    override fun createPresenter(): FruitsSupplyListContract.Presenter {
        return FruitsSupplyListPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        irecycleview.layoutManager = LinearLayoutManager(context)

        irecycleview.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getAdverData()
            }
        })
        irecycleview.setOnLoadMoreListener(object : OnLoadMoreListener {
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

    private fun getAdverData() {
        mPresenter?.getAdverData()
    }

    private fun getData() {
        // Sends only the page number as a string; the other two arguments are left empty.
        mPresenter?.getSupplyList("", page.toString(), "")
    }

    override fun getSupplyListSuccess(dataList: MutableList<FruitsBean>) {
        loadedPage = page
        // Page 1 builds a fresh adapter with the page-1 items and adverts mixed in, so a refresh
        // swaps out the earlier adapter and its rows instead of clearing them.
        if (page == 1) {
            mSellData=dataList
            val list=insertionAdver(mSellData)
            adapter = FruitsSupplyListAdapter(irecycleview, list.toMutableList(), R.layout.adapter_fruits_supply_list)
            adapter.setOnItemClickListener(object : OnItemClickListener<FruitsBean> {
                override fun onItemLongClick(parent: ViewGroup?, itemView: View?, t: FruitsBean?, position: Int): Boolean {
                    return false
                }

                override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                    // Ignores null items and advert rows. Only plain items open the detail screen,
                    // with their id as a string under "sellId".
                    if (t != null && t.querAdverBean == null) {
                        val intent = Intent(context, FruitsSupplyDetailsActivity::class.java)
                        intent.putExtra("sellId",t.id.toString())
                        startActivity(intent)
                    }
                }
            })
        } else {
            // Later pages go onto the adapter built for page 1.
            adapter.addAll(insertionAdver(dataList))
        }
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Replaces any adverts left from earlier; the cast lets `insertionAdver` remove each
        // advert as it places it.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDataFail() {
        // The list still loads; any adverts left from an earlier fetch can still be inserted.
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        irecycleview.isRefreshing = false
    }

    // After each fourth item, moves the first remaining advert into a new wrapper bean. For
    // example, 9 items and 1 advert give an advert after item 4 and nothing after item 8, so 10
    // rows and an empty advert list.
    private fun insertionAdver(dataList: MutableList<FruitsBean>): List<FruitsBean> {
        val mData: MutableList<FruitsBean> = ArrayList()
        for (i in 0 until dataList.size) {
            mData.add(dataList[i])
            //              每4条加一个广告
            if ((i + 1) % 4 == 0) {
                if (querAdverBeanList != null) {
                    if (querAdverBeanList!!.isNotEmpty()) {
                        val advert = FruitsBean()
                        advert.querAdverBean = querAdverBeanList!![0]
                        mData.add(advert)
                        querAdverBeanList!!.removeAt(0)
                    }
                }
            }
        }
        return mData
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_fruits_supply_list
    }
}
