/*
 * Shows the user's own bonsai purchase requests for one status string read from the fragment
 * arguments, loading them a page at a time through the presenter. Pull-to-refresh and load-more
 * set page and then call lazyLoad. The presenter answers through getListSuccess, which commits
 * loadedPage and either replaces or appends the adapter's rows. Row buttons ask the presenter to
 * toggle status or delete, and each success posts a MessageEvent that the Event subscriber turns
 * into a reload from page 1. initView must run before any of these callbacks, because it creates
 * adapter.
 */
package com.mivevel.nurserystock.ui.person.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MyBonsaiContract
import com.mivevel.nurserystock.mvp.presenter.MyBonsaiPresenter
import com.mivevel.nurserystock.ui.home.activity.BonsaiBuyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyBonsaiBuyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiBuyActivity
import com.mivevel.nurserystock.dialog.HintPopupDialog
import kotlinx.android.synthetic.main.fragment_item_purchase_recyclerview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBonsaiBuyFragment : BaseMvpFragment<MyBonsaiContract.View, MyBonsaiContract.Presenter>(), MyBonsaiContract.View {


    private lateinit var adapter: MyBonsaiBuyAdapter
    /**
     * Filter sent to the presenter and the adapter; it also decides which status value the toggle
     * button sends.
     */
    private var status = "0"

    /**
     * page is the page the next lazyLoad requests, and loadedPage is the last page whose data
     * actually arrived.
     */
    private var page = 1
    private var loadedPage = 1

    override fun createPresenter(): MyBonsaiContract.Presenter = MyBonsaiPresenter()

    /**
     * Falls back to "0" when there are no arguments or the key is absent.
     */
    private fun initData() {
        status = arguments?.getString("status") ?: "0"
    }

    override fun initView(view: View) {
        super.initView(view)
        // Must come before the adapter is built, since the adapter is given status.
        initData()

        item_recycler_view.layoutManager = LinearLayoutManager(activity)
        item_recycler_view.setOnRefreshListener {
            page = 1
            lazyLoad()
        }
        item_recycler_view.setOnLoadMoreListener {
            // Counts from loadedPage rather than page, so a failed request is retried. With
            // loadedPage 2, load-more asks for 3; if that fails, the next load-more asks for 3
            // again.
            page = loadedPage + 1
            lazyLoad()
        }
        btn_no_send_publish!!.setOnClickListener {
            val intent = Intent(context, PublishBonsaiBuyActivity::class.java)
            startActivity(intent)
        }

        adapter = MyBonsaiBuyAdapter(item_recycler_view, ArrayList(), R.layout.adapter_my_bonsai_buy, status)
        adapter.setOnItemClickListener(object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                //求购详情
                val intent = Intent(activity, BonsaiBuyDetailsActivity::class.java)
                // The id is passed as a string extra under "buyId".
                intent.putExtra("buyId", t?.id.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
        adapter.setOnItemViewClickListener(R.id.tv_change_status, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                if (t != null) {
                    // Sends the opposite of this list's status: "0" from the "1" list, otherwise
                    // "1". Rows are not changed here; the list is refreshed through the posted
                    // event.
                    if (status == "1") {
                        mPresenter?.changeStatus("0", t.id.toString())
                    } else {
                        mPresenter?.changeStatus("1", t.id.toString())
                    }
                }

            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
        adapter.setOnItemViewClickListener(R.id.tv_compile, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                showToast("暂时不可编辑")
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
        adapter.setOnItemViewClickListener(R.id.operation_delete, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                // Deletion runs only from the positive button of this confirmation dialog; the
                // negative button has no listener.
                HintPopupDialog.create(activity
                        , ""
                        , "您是否要删除本条求购信息"
                        , "确定"
                        , View.OnClickListener {
                    mPresenter?.delectBonsai(t?.id.toString())

                }, "取消"
                        , null, true
                        , false
                        , false
                ).show()
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
    }


    override fun lazyLoad() {
        // The BUY code limits results to purchase requests.
        mPresenter?.getList(status, page, CodeType.BUY.getCode())
    }

    override fun getListSuccess(dataList: List<BonsaiBean>) {
        // page is committed only when data arrives.
        loadedPage = page
        item_recycler_view.isRefreshing = false
        // Page 1 replaces the rows and later pages append. For example, 10 rows for page 2 on top
        // of 20 gives 30.
        if (page == 1) {
            adapter.clear()
        }
        adapter.addAll(dataList)

        // Checks the adapter's total rows, not this batch, so an empty later page keeps the list
        // visible.
        if (adapter.getAll().size == 0) {
            supply_no_data_layout!!.visibility = View.VISIBLE
            item_recycler_view!!.visibility = View.GONE
        } else {
            supply_no_data_layout!!.visibility = View.GONE
            item_recycler_view!!.visibility = View.VISIBLE
        }
    }

    override fun changeStatusSuccess() {
        showToast("状态修改成功！")
        // Any registered subscriber, including Event below, reloads page 1.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun delectBonsaiSuccess() {
        showToast("删除成功！")
        EventBus.getDefault().post(MessageEvent())
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_item_purchase_recyclerview
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also stops the refresh spinner when loading ends without a successful result.
        item_recycler_view.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        page = 1
        lazyLoad()
    }


    /**
     * Carries no data; only its type routes the event to Event.
     */
    class MessageEvent
}
