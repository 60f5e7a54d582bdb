/*
 * Shows a paged list of fruit buy requests with an advert row placed after every fourth item. A
 * refresh, the first lazy load and each load-more all set `page` and then ask the presenter for
 * adverts. Both the advert success and the advert failure callbacks then request the buy list for
 * that page, so adverts are fetched before each list page. When the list arrives,
 * `getBuyListSuccess` records the page, clears the adapter on page 1 and appends the items with
 * adverts mixed in.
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
import com.mivevel.nurserystock.mvp.contract.FruitsBuyListContract
import com.mivevel.nurserystock.mvp.presenter.FruitsBuyListPresenter
import com.mivevel.nurserystock.ui.home.activity.FruitsBuyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.FruitsBuyListAdapter
import kotlinx.android.synthetic.main.fragment_fruits_buy_list.*

class FruitsBuyListFragment : BaseMvpFragment<FruitsBuyListContract.View,FruitsBuyListContract.Presenter>(), FruitsBuyListContract.View {

    // Page number sent with the next list request: 1 for a refresh or first load, `loadedPage + 1`
    // for load-more.
    private var page = 1
    // Last page whose list actually arrived. Load-more counts from here, so if a request fails,
    // the next load-more asks for the same page again.
    private var loadedPage = 1
    private lateinit var mBuyEntityAdapter: FruitsBuyListAdapter
    // Adverts not yet shown. Each advert fetch replaces this list, and `insertionAdver` takes
    // adverts from the front, so each advert is placed only once.
    private var querAdverBeanList: MutableList<QuerAdverBean> = mutableListOf()
    override fun createPresenter(): FruitsBuyListContract.Presenter {
        return FruitsBuyListPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        val linearLayoutManager = LinearLayoutManager(context)
        recycle_view.layoutManager = linearLayoutManager
        recycle_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getAdverData()
            }
        })
        recycle_view.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                page = loadedPage + 1
                getAdverData()
            }
        })

        mBuyEntityAdapter = FruitsBuyListAdapter(recycle_view, mutableListOf(), R.layout.adapter_fruits_buy_list)
        mBuyEntityAdapter.setOnItemClickListener(object : OnItemClickListener<FruitsBean> {
            override fun onItemLongClick(parent: ViewGroup?, itemView: View?, t: FruitsBean?, position: Int): Boolean {
                return false
            }

            // Advert rows carry a `querAdverBean` and do nothing when tapped. A plain item opens
            // the detail screen and passes its id as a string under "buyId".
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                if (t?.querAdverBean == null) {
                    val intent = Intent(context, FruitsBuyDetailsActivity::class.java)
                    intent.putExtra("buyId",t!!.id.toString())
                    startActivity(intent)
                }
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
        mPresenter?.getBuyList("", page.toString())
    }

    override fun getBuyListSuccess(dataList: MutableList<FruitsBean>) {
        loadedPage = page
        recycle_view.isRefreshing = false
        // Page 1 means a refresh or the first load, so the old rows are dropped; later pages are
        // appended.
        if (page == 1) {
            mBuyEntityAdapter.clear()
        }
        mBuyEntityAdapter.addAll(insertionAdver(dataList))
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // The cast lets `insertionAdver` remove each advert from this list as it places it.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    // Without new adverts the list still loads; any adverts left over from an earlier fetch are
    // still inserted.
    override fun getAdverDataFail() {
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also ends the pull-to-refresh indicator whenever loading is hidden, not only when a list
        // arrives.
        recycle_view.isRefreshing = false
    }

    // Copies the items and adds an advert wrapper after each fourth one while adverts remain. For
    // example, 10 items and 3 adverts place adverts after items 4 and 8, giving 12 rows with 1
    // advert left. With fewer than 4 items, no advert is added.
    private fun insertionAdver(mBuyData: MutableList<FruitsBean>): List<FruitsBean> {
        val mData: MutableList<FruitsBean> = ArrayList()
        for (i in 0 until mBuyData.size) {
            mData.add(mBuyData[i])
            //              每4条加一个广告
            if ((i + 1) % 4 == 0) {
                if (querAdverBeanList.isNotEmpty()) {
                    val advert = FruitsBean()
                    advert.querAdverBean = querAdverBeanList[0]
                    mData.add(advert)
                    querAdverBeanList.removeAt(0)
                }
            }
        }
        return mData
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_fruits_buy_list
    }
}
