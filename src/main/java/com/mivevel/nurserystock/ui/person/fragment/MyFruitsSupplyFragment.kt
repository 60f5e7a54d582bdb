/*
 * Shows the user's own fruit supply listings for one status in a pull-to-refresh, load-more list,
 * backed by an MVP presenter that fetches pages, changes a listing's status and deletes listings.
 * initView reads the status argument, sets up the list listeners and per-row button handlers, and
 * builds the adapter. The page and loadedPage fields track which page is requested and which page
 * last arrived. The presenter answers through getListSuccess, changeStatusSuccess and
 * delectFruitsSuccess. The last two post a MessageEvent on the default EventBus, and the Event
 * subscriber reloads from page 1, so a status change or deletion refreshes the list.
 */
package com.mivevel.nurserystock.ui.person.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MyFruitsContract
import com.mivevel.nurserystock.mvp.presenter.MyFruitsPresenter
import com.mivevel.nurserystock.ui.home.activity.FruitsSupplyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyFruitsSupplyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsSupplyActivity
import com.mivevel.nurserystock.dialog.HintPopupDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFruitsSupplyFragment : BaseMvpFragment<MyFruitsContract.View, MyFruitsContract.Presenter>(),
    MyFruitsContract.View {

    override fun createPresenter(): MyFruitsContract.Presenter = MyFruitsPresenter()
    private lateinit var adapter: MyFruitsSupplyAdapter
    /**
     * page is the page being requested, while loadedPage is the last page whose data arrived.
     */
    private var page = 1
    private var loadedPage = 1
    /**
     * Status filter sent with every list request and handed to the adapter.
     */
    internal var status = "0"

    private fun initData() {
        // Falls back to "0" when no arguments or no "status" entry exist.
        status = arguments?.getString("status") ?: "0"
    }

    override fun initView(view: View) {
        super.initView(view)
        // Must run before the adapter is built below, because the adapter receives status.
        initData()
        view.findViewById<IRecyclerView>(R.id.item_recycler_view).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        view.findViewById<IRecyclerView>(R.id.item_recycler_view).setOnRefreshListener {
            // Pull-to-refresh restarts at page 1, and getListSuccess then clears the old rows.
            page = 1
            lazyLoad()
        }
        view.findViewById<IRecyclerView>(R.id.item_recycler_view).setOnLoadMoreListener {
            // Counts from loadedPage, not page, so a failed request is retried: with loadedPage 2,
            // page becomes 3, and if page 3 never arrives, the next load-more asks for 3 again.
            page = loadedPage + 1
            lazyLoad()
        }
        view.findViewById<Button>(R.id.btn_no_send_publish).setOnClickListener {
            val intent = Intent(context, PublishFruitsSupplyActivity::class.java)
            startActivity(intent)
        }
        adapter = MyFruitsSupplyAdapter(
            view.findViewById<IRecyclerView>(R.id.item_recycler_view),
            mutableListOf(),
            R.layout.adapter_my_fruits_supply,
            status
        )
        // Tapping a row opens its detail screen with the item id, as a string, under "sellId".
        adapter.setOnItemClickListener(object : com.mivevel.nurserystock.adapter.inter.OnItemClickListener<FruitsBean> {
            override fun onItemClick(
                parent: ViewGroup?,
                view: View?,
                t: FruitsBean?,
                position: Int
            ) {
                val intent = Intent(activity, FruitsSupplyDetailsActivity::class.java)
                intent.putExtra("sellId", t?.id.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(
                parent: ViewGroup?,
                view: View?,
                t: FruitsBean?,
                position: Int
            ): Boolean {
                return false
            }
        })
        adapter.setOnItemViewClickListener(
            R.id.tv_change_status,
            object : OnItemClickListener<FruitsBean> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ) {
                    // Switch the item to the opposite status
                    t?.let {
                        // The new status is picked from the list's status, not from the item: a
                        // list of status "1" sends "0", and any other list sends "1".
                        if (status == "1") {
                            mPresenter?.changeStatus("0", it.id.toString())
                        } else {
                            mPresenter?.changeStatus("1", it.id.toString())
                        }
                    }

                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
        adapter.setOnItemViewClickListener(
            R.id.tv_compile,
            object : OnItemClickListener<FruitsBean> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ) {
                    // Shows a toast message and opens no screen.
                    this@MyFruitsSupplyFragment.showToast("暂时不可编辑")
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
        adapter.setOnItemViewClickListener(
            R.id.operation_delete,
            object : OnItemClickListener<FruitsBean> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ) {
                    // Deletion runs only from the confirm button, and the cancel button gets a
                    // null listener.
                    HintPopupDialog.create(activity, "", "您是否要删除本条信息?", "确定", View.OnClickListener {
                        mPresenter?.delectFruits(t?.id.toString())
                    }, "取消", null, true, false, false).show()
                }


                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    t: FruitsBean?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
    }

    override fun lazyLoad() {
        // Sends the status filter, the current page and the supply type code, and the reply
        // arrives in getListSuccess.
        mPresenter?.getList(status, page, CodeType.SUPPLY.code)
    }

    override fun getListSuccess(dataList: List<FruitsBean>) {
        // Records the page only once its data has arrived, which load-more builds on.
        loadedPage = page
        view!!.findViewById<IRecyclerView>(R.id.item_recycler_view).isRefreshing = false
        // Page 1 replaces the rows, and later pages append to them.
        if (page == 1) adapter.clear()
        adapter.addAll(dataList)
        // The empty state is judged on everything the adapter holds, so an empty later page keeps
        // existing rows visible.
        if (adapter.getAll().size == 0) {
            view!!.findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.VISIBLE
            view!!.findViewById<IRecyclerView>(R.id.item_recycler_view).visibility = View.GONE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.GONE
            view!!.findViewById<IRecyclerView>(R.id.item_recycler_view).visibility = View.VISIBLE
        }

    }

    override fun changeStatusSuccess() {
        showToast("状态修改成功！")
        // Posting instead of calling lazyLoad means every subscriber to MessageEvent reloads, not
        // only this instance.
        EventBus.getDefault().post(MyFruitsSupplyFragment.MessageEvent())
    }

    override fun delectFruitsSuccess() {
        showToast("删除成功！")
        EventBus.getDefault().post(MyFruitsSupplyFragment.MessageEvent())
    }

    override fun hideLoading() {
        super.hideLoading()
        // Also stops the refresh spinner whenever the base loading state ends, not only after
        // getListSuccess.
        view!!.findViewById<IRecyclerView>(R.id.item_recycler_view).isRefreshing = false
    }

    /**
     * Delivered on the main thread, and it resets page to 1 so the reply replaces the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MyFruitsSupplyFragment.MessageEvent) {
        page = 1
        lazyLoad()
    }
    /**
     * Carries no data, and only its type routes it to Event.
     */
    class MessageEvent {

    }

    /**
     * Layout inflated for this fragment, which must hold item_recycler_view, btn_no_send_publish
     * and supply_no_data_layout.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_my_supply

}
