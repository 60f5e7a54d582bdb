/*
 * Shows a paged list of buy requests with an advert row after every fourth entry. Refresh, the
 * first lazy load and load-more each set `page` and fetch adverts first. The advert success and
 * failure callbacks both go on to request the buy list. On arrival, `getBuyListSuccess` records
 * the page, clears the adapter on page 1 and appends the entries with adverts placed between them.
 * Tapping a non-advert entry opens its detail screen.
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
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyListContract
import com.mivevel.nurserystock.mvp.presenter.ZiCaiBuyListPresenter
import com.mivevel.nurserystock.ui.home.activity.ZiCaiBuyDetailsActivity
import com.mivevel.nurserystock.ui.home.adapter.ZiCaiBuyListAdapter
import kotlinx.android.synthetic.main.fragment_zicai_buy_list.*

class ZiCaiBuyListFragment : BaseMvpFragment<ZiCaiBuyListContract.View, ZiCaiBuyListContract.Presenter>(), ZiCaiBuyListContract.View {

    // Page number sent with the next list request: 1 for a refresh or first load, `loadedPage + 1`
    // for load-more.
    private var page = 1
    // Last page that arrived. Load-more counts from here, so a page whose request failed is asked
    // for again.
    private var loadedPage = 1
    private lateinit var mBuyEntityAdapter: ZiCaiBuyListAdapter
    // Adverts waiting to be placed. Each advert fetch replaces this list, and `insertionAdver`
    // takes adverts from its front.
    private var querAdverBeanList: MutableList<QuerAdverBean> = mutableListOf()
    override fun createPresenter(): ZiCaiBuyListContract.Presenter {
        return ZiCaiBuyListPresenter()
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

        mBuyEntityAdapter = ZiCaiBuyListAdapter(recycle_view, mutableListOf(), R.layout.adapter_zicai_buy_list)
        mBuyEntityAdapter.setOnItemClickListener(object : OnItemClickListener<BuyEntity> {
            override fun onItemLongClick(parent: ViewGroup?, itemView: View?, t: BuyEntity?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                // Advert rows have a `querAdverBean` and are not opened. Other entries pass their
                // id unchanged under "buyId".
                if (t?.querAdverBean == null) {
                    val intent = Intent(context, ZiCaiBuyDetailsActivity::class.java)
                    intent.putExtra("buyId",t!!.id)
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
        // Sends only the page number as a string; the other five arguments are empty strings.
        mPresenter?.getBuyList("", page.toString(), "", "", "", "")
    }

    override fun getBuyListSuccess(dataList: List<BuyEntity>) {
        loadedPage = page
        recycle_view.isRefreshing = false
        // On page 1 the old rows are cleared before the new ones are added; other pages append.
        if (page == 1) {
            mBuyEntityAdapter.clear()
        }
        // The entries are copied into a mutable list before adverts are mixed in.
        mBuyEntityAdapter.addAll(insertionAdver(dataList.toMutableList()))
    }

    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // The cast lets `insertionAdver` remove each advert as it places it.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }

    override fun getAdverDataFail() {
        // The list still loads after an advert failure, using any adverts left over from before.
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the pull-to-refresh indicator whenever loading is hidden.
        recycle_view.isRefreshing = false
    }

    // Adds an advert entry after every fourth buy entry while adverts remain. For example, 8
    // entries and 5 adverts place adverts after entries 4 and 8, giving 10 rows and leaving 3
    // adverts for the next page.
    private fun insertionAdver(mBuyData: MutableList<BuyEntity>): List<BuyEntity> {
        val mData: MutableList<BuyEntity> = ArrayList()
        for (i in 0 until mBuyData.size) {
            mData.add(mBuyData[i])
            //              每4条加一个广告
            if ((i + 1) % 4 == 0) {
                if (querAdverBeanList.isNotEmpty()) {
                    val advert = BuyEntity()
                    advert.querAdverBean = querAdverBeanList[0]
                    mData.add(advert)
                    querAdverBeanList.removeAt(0)
                }
            }
        }
        return mData
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_zicai_buy_list
    }
}
