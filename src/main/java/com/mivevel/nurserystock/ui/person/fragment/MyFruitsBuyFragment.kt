/*
 * Shows the user's own purchase requests for fruit as a paged list that can be refreshed, filtered
 * by the "status" fragment argument. Each row can open its details, toggle its status or be
 * deleted. Pull-to-refresh and load-more set the page to request and call lazyLoad, which asks the
 * presenter for that page. getListSuccess then records the page that arrived and either replaces
 * or extends the rows. A successful status change or delete does not edit the rows directly: it
 * posts a MessageEvent, and the Event subscriber reloads from page 1.
 */
package com.mivevel.nurserystock.ui.person.fragment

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
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MyFruitsContract
import com.mivevel.nurserystock.mvp.presenter.MyFruitsPresenter
import com.mivevel.nurserystock.ui.home.activity.FruitsBuyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyFruitsBuyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsBuyActivity
import kotlinx.android.synthetic.main.fragment_item_purchase_recyclerview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFruitsBuyFragment : BaseMvpFragment<MyFruitsContract.View, MyFruitsContract.Presenter>(), MyFruitsContract.View {
    override fun createPresenter(): MyFruitsContract.Presenter = MyFruitsPresenter()

    private lateinit var adapter: MyFruitsBuyAdapter
    /**
     * The page being requested now, read back in getListSuccess to decide between replacing and
     * appending.
     */
    private var page = 1
    /**
     * The last page whose data actually arrived; load-more counts from here, so a failed request
     * is retried at the same page instead of skipping one (loadedPage 2 → request 3; if 3 fails,
     * the next load-more asks for 3 again).
     */
    private var loadedPage = 1
    /**
     * List filter taken from the arguments, defaulting to "0"; it also picks the target value when
     * toggling an item's status.
     */
    private var status = "0"

    class MessageEvent
    private fun initData() {
        // Must run before the adapter is built in initView, since the adapter receives this
        // status.
        status = arguments?.getString("status") ?: "0"
    }


    override fun initView(view: View) {
        super.initView(view)
        initData()
        item_recycler_view.layoutManager = LinearLayoutManager(activity)
        item_recycler_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Refresh always restarts at page 1, which makes getListSuccess clear the old
                // rows.
                page = 1
                lazyLoad()
            }
        })
        item_recycler_view.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                page = loadedPage + 1
                lazyLoad()
            }
        })
        btn_no_send_publish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //发布求购
                val intent = Intent(context, PublishFruitsBuyActivity::class.java)
                startActivity(intent)
            }
        })


        // Starts empty; rows arrive only through getListSuccess.
        adapter = MyFruitsBuyAdapter(item_recycler_view, mutableListOf(), R.layout.adapter_my_fruits_buy, status)
        adapter.onItemClickListener = object : OnItemClickListener<FruitsBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                val intent = Intent(activity, FruitsBuyDetailsActivity::class.java)
                intent.putExtra("buyId", t?.id.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int): Boolean {
                return false
            }

        }
        adapter.setOnItemViewClickListener(R.id.tv_change_status, object : OnItemClickListener<FruitsBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                //修改状态
                t?.let {
                    // The new value comes from this list's filter, not from the item: a "1" list
                    // sends "0", and any other filter sends "1".
                    if (status == "1") {
                        mPresenter?.changeStatus("0", t.id.toString())
                    } else {
                        mPresenter?.changeStatus("1", t.id.toString())
                    }
                }
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.tv_compile, object : OnItemClickListener<FruitsBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                //编辑 暂时不做
                showToast("暂时不可编辑")
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.operation_delete, object : OnItemClickListener<FruitsBean> {
            // Deletion happens only after the user confirms in the dialog; cancelling passes no
            // listener, so nothing is sent.
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int) {
                //删除
                HintPopupDialog.create(activity, "", "您是否要删除本条求购信息", "确定", View.OnClickListener {
                    //确定
                    mPresenter?.delectFruits(t?.id.toString())
                }, "取消", null, true, false, false).show()
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FruitsBean?, position: Int): Boolean {
                return false
            }

        })
    }

    override fun lazyLoad() {
        // Sends the current status, page and the BUY type code, so callers must set page before
        // calling this.
        mPresenter?.getList(status, page, CodeType.BUY.code)
    }

    override fun getListSuccess(dataList: List<FruitsBean>) {
        item_recycler_view.setRefreshing(false)
        // Only a successful response moves loadedPage forward.
        loadedPage = page
        // Page 1 replaces the list; any later page is appended to the rows already shown.
        if (page == 1) adapter.clear()
        adapter.addAll(dataList)
        // Checks the whole adapter list rather than dataList, so an empty later page keeps the
        // existing rows visible.
        if (adapter.all.size == 0) {
            supply_no_data_layout.visibility = View.VISIBLE
            item_recycler_view.visibility = View.GONE
        } else {
            supply_no_data_layout.visibility = View.GONE
            item_recycler_view.visibility = View.VISIBLE
        }
    }

    override fun changeStatusSuccess() {
        showToast("状态修改成功！")
        // Reloading happens in Event after this post, not directly here.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun delectFruitsSuccess() {
        showToast("删除成功！")
        EventBus.getDefault().post(MessageEvent())
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also stops the refresh spinner on paths where getListSuccess is not reached.
        item_recycler_view.setRefreshing(false)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_item_purchase_recyclerview
    }

    /**
     * Runs on the main thread because the handler touches views through lazyLoad's results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        // Returning to page 1 makes the reload replace every row, so changed or deleted items are
        // not left stale.
        page = 1
        lazyLoad()
    }
}
