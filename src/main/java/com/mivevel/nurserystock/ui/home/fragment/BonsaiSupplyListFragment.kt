/*
 * Shows a paged list of bonsai supply entries with ads mixed in, using the same sequence of ads,
 * then list, then insertion as the buy list. A first load, a refresh or a load-more sets `page`
 * and asks for ads. Either ad callback then requests the supply list. Here the adapter and its
 * click handling are built anew when page 1 arrives, and later pages are appended to that adapter.
 * The ad queue stays null until the first ad fetch succeeds.
 */
package com.mivevel.nurserystock.ui.home.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.aspsine.irecyclerview.OnRefreshListener
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyListContract
import com.mivevel.nurserystock.mvp.presenter.BonsaiSupplyListPresenter
import com.mivevel.nurserystock.ui.home.activity.BonsaiSupplyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.BonsaiSupplyListAdapter
import kotlinx.android.synthetic.main.fragment_bonsai_supply_list.*

class BonsaiSupplyListFragment : BaseMvpFragment<BonsaiSupplyListContract.View, BonsaiSupplyListContract.Presenter>(), BonsaiSupplyListContract.View {

    // `loadedPage` changes only after a page arrives, so load-more after a failed request asks for
    // the same page again.
    private var page = 1
    private var loadedPage = 1

    // Holds only the rows of page 1; later pages go straight into the adapter.
    private lateinit var mSellData: MutableList<BonsaiBean>

    private lateinit var adapter: BonsaiSupplyListAdapter

    // Null until ads are first received, which `insertionAdver` checks before using it.
    private var querAdverBeanList: MutableList<QuerAdverBean>? = null

    override fun initView(view: View) {
        super.initView(view)
        irecycleview.layoutManager = LinearLayoutManager(this.context)
        irecycleview.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getAdverData()
            }
        })
        // The next page follows the last loaded one, and ads are fetched again before the list.
        irecycleview.setOnLoadMoreListener { page = loadedPage + 1; getAdverData() }
    }

    override fun createPresenter(): BonsaiSupplyListContract.Presenter {
        return BonsaiSupplyListPresenter()
    }

    override fun lazyLoad() {
        page = 1
        getAdverData()
    }

    private fun getAdverData() {
        this.mPresenter?.getAdverData()
    }

    private fun getData() {
        // The page number is sent as a string, and the other two arguments are empty strings.
        this.mPresenter?.getSupplyList("", page.toString(), "")
    }

    override fun getSupplyListSuccess(dataList: List<BonsaiBean>) {
        loadedPage = page
        // Page 1 builds a fresh adapter on the view, so a refresh drops the old rows; later pages
        // append to the adapter made for page 1.
        if (page == 1) {
            mSellData = dataList.toMutableList()
            val mBonsaiBeans = insertionAdver(mSellData)
            adapter = BonsaiSupplyListAdapter(irecycleview, mBonsaiBeans, R.layout.adapter_bonsai_supply_list)
            adapter.setOnItemClickListener(object : OnItemClickListener<BonsaiBean> {
                override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                    // Skips null rows and ad rows, and opens details only for plain entries,
                    // passing their id as "sellId".
                    if (t != null && t.querAdverBean == null) {
                        val intent = Intent(context, BonsaiSupplyDetailsActivity::class.java)
                        intent.putExtra("sellId", t.id.toString())
                        startActivity(intent)
                    }
                }

                // Returning false leaves the long press unconsumed.
                override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                    return false
                }
            })

        } else {
            adapter.addAll(insertionAdver(dataList.toMutableList()))
        }
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Replaces any leftover ads, then requests the list page.
        this.querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    // The list still loads when ads fail, with any ads still queued from before.
    override fun getAdverDataFail() {
        getData()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_bonsai_supply_list
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the refresh indicator each time loading ends.
        irecycleview.setRefreshing(false)
    }

    /**
     * 插入广告
     */
    private fun insertionAdver(mData: MutableList<BonsaiBean>): MutableList<BonsaiBean> {
        // One queued ad follows every fourth row of this call; for example, 9 rows and 1 ad give
        // 10 entries with the ad after row 4. Each ad placed is removed from the queue, so it
        // appears once per fetch.
        var list = mutableListOf<BonsaiBean>()
        var i = 0
        for (buyBonsaiBean in mData) {
            list.add(buyBonsaiBean)
            i++
            if (i % 4 == 0 && querAdverBeanList != null && querAdverBeanList!!.isNotEmpty()) {
                val mBonsaiBean = BonsaiBean()
                mBonsaiBean.querAdverBean = querAdverBeanList!![0]
                list.add(mBonsaiBean)
                querAdverBeanList!!.removeAt(0)
            }
        }
        return list
    }
}
