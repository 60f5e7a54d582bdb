/*
 * Shows a paged list of bonsai buy entries with ads mixed into the list. A first load, a
 * pull-to-refresh or a load-more sets `page` and asks the presenter for ads. Either ad callback
 * then requests the buy list for that page. `getBuyListSuccess` records the page as loaded, clears
 * the adapter on page 1 and appends the new rows. `insertionAdver` places one queued ad after
 * every fourth row and removes each ad from the shared queue once it is used.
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
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyListContract
import com.mivevel.nurserystock.mvp.presenter.BonsaiBuyListPresenter
import com.mivevel.nurserystock.ui.home.activity.BonsaiBuyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.BonsaiBuyListAdapter
import kotlinx.android.synthetic.main.fragment_bonsai_buy_list.*

class BonsaiBuyListFragment : BaseMvpFragment<BonsaiBuyListContract.View, BonsaiBuyListContract.Presenter>(), BonsaiBuyListContract.View {

    // `page` is the page being requested, while `loadedPage` is the last page whose data arrived;
    // load-more builds on `loadedPage`, so a failed request for page 3 leaves `loadedPage` at 2
    // and the next load-more asks for page 3 again instead of skipping it.
    private var page = 1
    private var loadedPage = 1

    private lateinit var mBuyEntityAdapter: BonsaiBuyListAdapter

    // Queue of ads waiting to be placed; it is replaced whenever ads arrive and emptied from the
    // front by `insertionAdver`.
    private var querAdverBeanList: MutableList<QuerAdverBean> = mutableListOf()

    override fun initView(view: View) {
        super.initView(view)
        val linearLayoutManager = LinearLayoutManager(this.context)
        recycle_view.layoutManager = linearLayoutManager
        // A refresh restarts at page 1 and fetches ads again before the list, so the adapter is
        // cleared once the new first page arrives.
        recycle_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                page = 1
                getAdverData()
            }
        })
        recycle_view.setOnLoadMoreListener { page = loadedPage + 1; getAdverData() }
        // The adapter starts empty and is filled only through `getBuyListSuccess`.
        mBuyEntityAdapter = BonsaiBuyListAdapter(recycle_view, mutableListOf(), R.layout.adapter_bonsai_buy_list)
        mBuyEntityAdapter.setOnItemClickListener(object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                // Ad rows carry a non-null `querAdverBean`, so tapping one does nothing; only
                // plain entries open the details screen, with their id passed as "buyId".
                if (t?.querAdverBean == null) {
                    val intent = Intent(context, BonsaiBuyDetailsActivity::class.java)
                    intent.putExtra("buyId", t!!.id.toString())
                    startActivity(intent)
                }
            }

            // Returning false leaves the long press unconsumed.
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun createPresenter(): BonsaiBuyListContract.Presenter {
        return BonsaiBuyListPresenter()
    }

    override fun lazyLoad() {
        page = 1
        getAdverData()
    }

    // The list is never requested directly from the listeners; the ad reply, success or failure,
    // calls `getData`, so ads are in place before rows arrive.
    private fun getAdverData() {
        this.mPresenter?.getAdverData()
    }

    private fun getData() {
        this.mPresenter?.getBuyList("", page.toString())
    }

    // `loadedPage` advances only here, after data for `page` has come back.
    override fun getBuyListSuccess(dataList: List<BonsaiBean>) {
        loadedPage = page
        recycle_view.setRefreshing(false)
        if (page == 1) {
            mBuyEntityAdapter.clear()
        }
        mBuyEntityAdapter.addAll(insertionAdver(dataList))
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // The new ad list replaces any ads left from an earlier fetch, and the list request then
        // follows.
        this.querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    // Without new ads the list still loads and uses whatever ads remain queued.
    override fun getAdverDataFail() {
        getData()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_bonsai_buy_list
    }

    // Stops the refresh indicator whenever the base class ends a load.
    override fun hideLoading() {
        super.hideLoading()
        recycle_view.setRefreshing(false)
    }

    /**
     * 插入广告
     */
    private fun insertionAdver(mBuyData: List<BonsaiBean>): MutableList<BonsaiBean> {
        // The counter restarts at 0 on each call, so ads are placed relative to this page; for
        // example, 10 rows and 2 queued ads give ads after rows 4 and 8, for 12 entries, and an
        // empty queue adds none.
        var list = mutableListOf<BonsaiBean>()
        var i = 0
        for (buyBonsaiBean in mBuyData) {
            list.add(buyBonsaiBean)
            i++
            if (i % 4 == 0 && querAdverBeanList.isNotEmpty()) {
                val mBonsaiBean = BonsaiBean()
                mBonsaiBean.querAdverBean = querAdverBeanList[0]
                list.add(mBonsaiBean)
                querAdverBeanList.removeAt(0)
            }
        }
        return list
    }
}
