/*
 * Shows a paged list of MiaoDian history orders for the type given in the fragment arguments,
 * using MiaoDianHistoryPresenter. getData sends type and page to the presenter. Results arrive in
 * getMiaoDianHistorySuccess, which records the page as loaded and then either replaces the list
 * (page 1) or appends to it. Pull-to-refresh resets page to 1, load-more asks for loadedPage + 1,
 * and lazyLoad makes the first request. madapter is lateinit and set in initView, so the success
 * callback must not run before initView.
 */
package com.mivevel.nurserystock.ui.person.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.MiaoDianHistoryBean
import com.mivevel.nurserystock.mvp.contract.MiaoDianHistoryContract
import com.mivevel.nurserystock.mvp.presenter.MiaoDianHistoryPresenter
import com.mivevel.nurserystock.ui.home.activity.BuyDetailsActivity
import com.mivevel.nurserystock.ui.home.activity.EngineeringOrderDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MiaoDianHistoryAdapter
import java.util.ArrayList

class MiaoDianHistoryFragment : BaseMvpFragment<MiaoDianHistoryContract.View, MiaoDianHistoryContract.Presenter>(), MiaoDianHistoryContract.View {
    /**
     * page is the page being requested. loadedPage is the last page that arrived, and only the
     * success callback updates it.
     */
    var page = 1
    private var loadedPage = 1
    private lateinit var madapter: MiaoDianHistoryAdapter
    var type = "1"

    override fun createPresenter(): MiaoDianHistoryContract.Presenter {
        return MiaoDianHistoryPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).setOnRefreshListener { //刷新
            page = 1
            getData()
            requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).isRefreshing = true
        }
        // Load-more builds on loadedPage, not page, so a request that never succeeds is retried
        // instead of skipped. Example: with loadedPage 2, a failed request for page 3 leaves
        // loadedPage at 2, so the next load-more asks for 3 again.
        requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).setOnLoadMoreListener {
            //加载更多
            page = loadedPage + 1
            getData()
        }
        // The "type" argument is required, because arguments!! throws when the fragment has no
        // Bundle. The same value goes to the adapter and to every request.
        type = arguments!!.getString("type")
        madapter = MiaoDianHistoryAdapter(requireView().findViewById(R.id.iRecyclerView), ArrayList(), R.layout.adapter_miaodian_history, type)

        //子条目点击事件
        madapter.setOnItemClickListener(object : OnItemClickListener<MiaoDianHistoryBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: MiaoDianHistoryBean?, position: Int) {
                if (null != t) {
                    // orderType "1" opens BuyDetailsActivity with the extra buyId. orderType "2"
                    // opens EngineeringOrderDetailsActivity with the extra id. Any other value
                    // does nothing.
                    if ("1" == t.orderType) {
                        val intent = Intent(activity, BuyDetailsActivity::class.java)
                        intent.putExtra("buyId", t.orderId)
                        startActivity(intent)
                    } else if ("2" == t.orderType) {
                        val intent = Intent(activity, EngineeringOrderDetailsActivity::class.java)
                        intent.putExtra("id", t.orderId)
                        startActivity(intent)
                    }
                }
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: MiaoDianHistoryBean?, position: Int): Boolean {

                return false
            }

        })
    }

    override fun lazyLoad() {
        getData()
    }

    override fun getMiaoDianHistorySuccess(dataList: List<MiaoDianHistoryBean>) {
        loadedPage = page
        requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).isRefreshing = false
        // On page 1, an empty result hides the list and shows tv_none_hint without clearing the
        // adapter, while a non-empty result replaces the adapter contents. On later pages, an
        // empty result adds nothing.
        if (page == 1) {
            if (dataList.isNotEmpty()) {
                requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_none_hint).visibility = View.GONE
                madapter.clear()
                madapter.addAll(dataList)
            } else {
                requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_none_hint).visibility = View.VISIBLE
            }
        } else {
            if (dataList.isNotEmpty()) {
                madapter.addAll(dataList)
            }
        }
    }

    private fun getData() {
        mPresenter?.getMiaoDianHistory(type, page)
    }

    /**
     * Stops the refresh indicator whenever the base class hides loading, not only on success.
     */
    override fun hideLoading() {
        super.hideLoading()
        requireView().findViewById<IRecyclerView>(R.id.iRecyclerView).isRefreshing = false

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_miaodian_history
    }

}
