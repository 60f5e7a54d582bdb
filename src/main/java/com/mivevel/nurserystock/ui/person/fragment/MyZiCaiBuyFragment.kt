/*
 * Lists purchase requests for the material dictionary type, filtered by a status string, and lets
 * the user act on each entry. initView reads the status argument and wires the empty-state publish
 * button. lazyLoad asks the presenter for the list, and getMyBuyListSuccess either shows the
 * no-data layout or builds a MyZiCaiBuyAdapter whose row layout and row buttons depend on status.
 * Row actions call the presenter's updateBuyState; its success posts a MessageEvent, which the
 * Event subscriber answers by calling lazyLoad again, so the list is refetched after each state
 * change.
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
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MyBuyContract
import com.mivevel.nurserystock.mvp.presenter.MyBuyPresenter
import com.mivevel.nurserystock.ui.home.activity.ZiCaiBuyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyZiCaiBuyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiBuyActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.mivevel.nurserystock.dialog.HintPopupDialog

/**
 * 我的资材求购列表 fragment
 */
class MyZiCaiBuyFragment : BaseMvpFragment<MyBuyContract.View, MyBuyContract.Presenter>(), MyBuyContract.View {

    /**
     * Status filter sent with the list request and used to pick the row UI. Only "0" and "1" have
     * their own branches; any other value shows the no-data layout even when entries arrive.
     * Defaults to "0".
     */
    internal var status: String = "0"
    /**
     * Empty marker type posted on EventBus after a successful state update; it carries no data and
     * only triggers a reload through Event.
     */
    class MessageEvent
    override fun createPresenter(): MyBuyContract.Presenter {
        return MyBuyPresenter();
    }
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_item_purchase_recyclerview
    }
    private fun initData() {
        // Falls back to "0" when the fragment has no arguments or the bundle lacks a "status" key,
        // so a fragment created without a bundle behaves like the status "0" list.
        status = arguments?.getString("status") ?: "0"
    }

    override fun initView(view: View) {
        super.initView(view)
        initData()
        // Only the layout manager is set here; the adapter is created later, once per successful
        // response, in getMyBuyListSuccess.
        val item_recycler_view = requireView().findViewById<IRecyclerView>(R.id.item_recycler_view)
        item_recycler_view.layoutManager = LinearLayoutManager(activity)
        val btn_no_send_publish = requireView().findViewById<Button>(R.id.btn_no_send_publish)
        //求购页面
        btn_no_send_publish.setOnClickListener {
            // Opens the publish screen without extras; this button sits in the no-data layout.
            val intent = Intent(context, PublishZiCaiBuyActivity::class.java)
            startActivity(intent)
        }
    }
    override fun lazyLoad() {
        // Requests the list for the current status, restricted to the material type code from
        // CodeType.DICT_TYPE_ZC; the result comes back through getMyBuyListSuccess.
        mPresenter?.getMyBuyList(status,CodeType.DICT_TYPE_ZC.code)
    }

    override fun getMyBuyListSuccess(mBuyData: List<BuyEntity>) {
        // An empty list shows the no-data layout for every status and skips adapter creation, so
        // any adapter from an earlier load is left in place but hidden.
        if (mBuyData.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.VISIBLE
            requireView().findViewById<IRecyclerView>(R.id.item_recycler_view).visibility= View.GONE
            return
        }
        // For example, status "0" with three entries uses buy_fragment_item_layout with stop and
        // edit buttons, while status "1" uses buy_fragment_item_over_layout with rebuy, edit and
        // delete buttons.
        when (status) {
            "0" -> {
                requireView().findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.GONE
                requireView().findViewById<IRecyclerView>(R.id.item_recycler_view).visibility= View.VISIBLE
                // A fresh adapter is built on each successful load from the recycler view, the
                // received list and the row layout.
                val adapter = MyZiCaiBuyAdapter(
                    requireView().findViewById<IRecyclerView>(R.id.item_recycler_view), mBuyData,
                    R.layout.buy_fragment_item_layout
                )
                //item 界面
                adapter.setOnItemClickListener(object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        val intent = Intent(activity, ZiCaiBuyDetailsActivity::class.java)
                        // Passes the entry id under "buyId"; if the clicked item is null, a null
                        // extra is put.
                        intent.putExtra("buyId", t?.id)
                        startActivity(intent)
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
                adapter.setOnItemViewClickListener(R.id.operation_stop_buy,object : OnItemClickListener<BuyEntity> {
                    // Moves the entry to state "1", the same value that selects the second branch
                    // as a status filter, with an empty third argument.
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        //停止求购
                        mPresenter?.updateBuyState("${t?.id}", "1", "")
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
                //编辑
                adapter.setOnItemViewClickListener(R.id.tv_compile,object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        // Editing is not offered; the tap only shows a toast.
                        showToast(this@MyZiCaiBuyFragment,"暂时不可编辑")
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
            }
            "1" -> {
                // Same visibility switch as the status "0" branch, but rows use a different layout
                // and gain a rebuy and a delete button in place of the stop button.
                requireView().findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.GONE
                requireView().findViewById<IRecyclerView>(R.id.item_recycler_view).visibility= View.VISIBLE
                val adapter = MyZiCaiBuyAdapter(
                    requireView().findViewById<IRecyclerView>(R.id.item_recycler_view), mBuyData,
                    R.layout.buy_fragment_item_over_layout
                )
                //item 界面
                adapter.setOnItemClickListener(object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        val intent = Intent(activity, ZiCaiBuyDetailsActivity::class.java)
                        intent.putExtra("buyId", t?.id)
                        startActivity(intent)
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
                //重新求购
                adapter.setOnItemViewClickListener(R.id.operation_rebuy,object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        // Unlike the stop action, a null item sends nothing here; a non-null item
                        // is moved back to state "0".
                        t?.apply {
                            mPresenter?.updateBuyState("${id}", "0", "") }
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })

                //编辑
                adapter.setOnItemViewClickListener(R.id.tv_compile,object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        // As in the first branch, edit only shows a toast.
                        showToast(this@MyZiCaiBuyFragment,"暂时不可编辑")
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })

                //删除
                adapter.setOnItemViewClickListener(R.id.operation_delete,object : OnItemClickListener<BuyEntity> {
                    override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                        // The delete request is sent only from the confirm button's listener; the
                        // cancel button is given a null listener.
                        HintPopupDialog.create(
                            activity, "", "您是否要删除本条求购信息",
                            "确定", View.OnClickListener {
                                // Delete is sent as an empty state plus "D" in the third argument,
                                // not as a state value.
                                mPresenter?.updateBuyState("${t?.id}", "", "D")
                            }, "取消", null, true, false, false
                        ).show()
                    }
                    override fun onItemLongClick(
                        parent: ViewGroup?,
                        view: View?,
                        t: BuyEntity?,
                        position: Int
                    ): Boolean {
                        return false
                    }

                })
            }
            else -> {
                // Statuses other than "0" and "1" never build an adapter, so non-empty data stays
                // hidden behind the no-data layout.
                requireView().findViewById<RelativeLayout>(R.id.supply_no_data_layout).visibility = View.VISIBLE
                requireView().findViewById<IRecyclerView>(R.id.item_recycler_view).visibility= View.GONE
            }
        }
    }

    override fun updateBuyStateSuccess() {
        // Posts on the default bus rather than reloading directly; Event receives the post on the
        // main thread and refetches. Any other subscriber to MessageEvent receives it too.
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Runs on the main thread for each MessageEvent posted to a bus this fragment is registered
     * with, and refetches the list for the current status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        lazyLoad()
    }
}
