/*
 * Shows the user's own purchase requests in a list, filtered by a status and a category read from
 * the fragment's arguments. On lazy load the presenter fetches the list, and its success callback
 * switches between a no-data layout and the recycler view, then builds an adapter whose row layout
 * and row actions depend on the status. Row actions either open the detail or edit screens or ask
 * the presenter to change a request's state. When a state change succeeds, a MessageEvent is
 * posted on EventBus, and its subscriber here reloads the list with the same status and category.
 */
package com.mivevel.nurserystock.ui.person.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.mvp.contract.MyBuyContract
import com.mivevel.nurserystock.mvp.presenter.MyBuyPresenter
import com.mivevel.nurserystock.ui.home.activity.BuyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.PersonBuyEntityAdapter
import com.mivevel.nurserystock.ui.publish.activity.CompileBuyInfoActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity
import kotlinx.android.synthetic.main.fragment_item_purchase_recyclerview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBuyFragment: BaseMvpFragment<MyBuyContract.View,MyBuyContract.Presenter>(),MyBuyContract.View {


    /**
     * Starts at the DICT_TYPE_MM code and is replaced by the "categoryId" argument in initData; it
     * is sent with every list request and passed on to the edit screen.
     */
    private var categoryId = CodeType.DICT_TYPE_MM.code
    /**
     * Chooses the list branch: "0" gets the layout with stop-purchase and edit actions, "1" gets
     * the finished-item layout with rebuy, edit and delete, and any other value shows the no-data
     * layout.
     */
    internal var status = "0"

    override fun createPresenter(): MyBuyContract.Presenter {
        return MyBuyPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_item_purchase_recyclerview
    }

    private fun initData() {
        // With no arguments or no such key, both fields fall back to their initial defaults, so
        // the list falls into the "0" branch.
        status = arguments?.getString("status") ?: "0"
        categoryId = arguments?.getString("categoryId") ?: CodeType.DICT_TYPE_MM.code
    }

    override fun initView(view: View) {
        super.initView(view)
        // Reads the arguments before anything else in this method, so status and categoryId hold
        // the argument values when the list is requested.
        initData()
        item_recycler_view!!.layoutManager = LinearLayoutManager(activity)
        btn_no_send_publish!!.setOnClickListener{
            startActivity(Intent(context, PublishBuyInformationActivity::class.java))
        }
    }

    override fun lazyLoad() {
        // Also called from the EventBus subscriber below, so every successful state change
        // refetches the list with the current status and category.
        mPresenter?.getMyBuyList(status, categoryId)
    }

    override fun getMyBuyListSuccess(mBuyData: List<BuyEntity>) {
        // An empty result hides the list and shows the no-data layout, whatever the status.
        if (mBuyData.isEmpty()) {
            supply_no_data_layout!!.visibility = View.VISIBLE
            item_recycler_view!!.visibility = View.GONE
        }else {
            supply_no_data_layout!!.visibility = View.GONE
            item_recycler_view!!.visibility = View.VISIBLE
            // A new adapter bound to item_recycler_view is built on every successful load, so the
            // click listeners are attached again after each refresh.
            when(status) {
                "0" -> {
                    val adapter = PersonBuyEntityAdapter(item_recycler_view, mBuyData, R.layout.buy_fragment_item_layout)
                    /*求购item*/
                    adapter.setOnItemClickListener(object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }
                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            // If the row entity is null, the intent still starts, with a null
                            // "buyId" extra.
                            startActivity(Intent(activity, BuyDetailsActivity::class.java).putExtra("buyId", t?.id))
                        }

                    })
                    /*停止采购*/
                    adapter.setOnItemViewClickListener(R.id.operation_stop_buy, object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }
                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            // Sets state "1" for this request; a null entity is not skipped, so
                            // t?.id.toString() becomes the text "null".
                            mPresenter?.updateBuyState(t?.id.toString(), "1","")
                        }
                    })
                    /*编辑item*/
                    adapter.setOnItemViewClickListener(R.id.tv_compile, object : OnItemClickListener<BuyEntity> {
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }
                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            // Forwards this fragment's categoryId so the edit screen works in the
                            // same category that the list was loaded with.
                            startActivity(Intent(context, CompileBuyInfoActivity::class.java).putExtra("buyId", t?.id).putExtra("categoryId", categoryId))
                        }
                    })
                }
                "1" -> {
                    /*history*/
                    val adapter = PersonBuyEntityAdapter(item_recycler_view, mBuyData, R.layout.buy_fragment_item_over_layout)
                    /*求购item*/
                    adapter.setOnItemClickListener(object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }

                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            startActivity(Intent(activity, BuyDetailsActivity::class.java).putExtra("buyId", t?.id))
                        }
                    })
                    /*再次求购*/
                    adapter.setOnItemViewClickListener(R.id.operation_rebuy, object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }

                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            // let skips the call when the row entity is null, so no request is
                            // made for a missing row.
                            t?.let {
                                // Sets the state back to "0", the same value this fragment uses
                                // for status to pick the first branch.
                                mPresenter?.updateBuyState(it.id.toString(), "0", "")
                            }
                        }
                    })
                    /*编辑item*/
                    adapter.setOnItemViewClickListener(R.id.tv_compile, object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }

                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            startActivity(Intent(context, CompileBuyInfoActivity::class.java).putExtra("buyId", t?.id).putExtra("categoryId", categoryId))
                        }
                    })
                    /*删除item*/
                    adapter.setOnItemViewClickListener(R.id.operation_delete, object : OnItemClickListener<BuyEntity>{
                        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int): Boolean {
                            return false
                        }

                        override fun onItemClick(parent: ViewGroup?, view: View?, t: BuyEntity?, position: Int) {
                            // The presenter is only called from the confirm button's listener; the
                            // cancel button gets a null listener, so cancelling only closes the
                            // dialog.
                            HintPopupDialog.create(activity, "", "您是否要删除本条求购信息","确定",
                                    View.OnClickListener {
                                        // Sends an empty state and "D" as the third argument,
                                        // unlike the stop and rebuy actions, which send a state
                                        // and an empty third argument.
                                        mPresenter?.updateBuyState(t?.id.toString(),"", "D")
                                    },"取消",null, true, false,false).show()
                        }
                    })
                }
                else ->{
                    // Reached only with a non-empty list, so an unknown status shows the no-data
                    // layout even when the server returned rows.
                    supply_no_data_layout!!.visibility = View.VISIBLE
                    item_recycler_view!!.visibility = View.GONE
                }
            }
        }

    }

    override fun updateBuyStateSuccess() {
        // Reloading goes through EventBus rather than a direct lazyLoad call, so every registered
        // subscriber to MessageEvent receives it.
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * MAIN delivers the event on the main thread, so lazyLoad and the view changes in the success
     * callback run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        lazyLoad()
    }

    /**
     * Carries no data; receiving one only means that a purchase state changed and the list should
     * be reloaded.
     */
    class MessageEvent()

}
