/*
 * Shows the user's own listings of the kind selected by CodeType.DICT_TYPE_ZC, filtered by a
 * status taken from the fragment arguments, and handles the actions on each row. lazyLoad asks the
 * presenter for the list, and getMySupplyListSuccess picks an adapter according to status. Row
 * actions go back through the presenter. A successful state change posts a MessageEvent, which
 * makes every registered Event subscriber reload its list. A successful refresh reloads the list
 * directly.
 */
package com.mivevel.nurserystock.ui.person.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpFragment
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MySupplyContract
import com.mivevel.nurserystock.mvp.presenter.MySupplyPresenter
import com.mivevel.nurserystock.ui.home.activity.ZiCaiSupplyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyZiCaiSupplyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_my_supply.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyZiCaiSupplyFragment : BaseMvpFragment<MySupplyContract.View, MySupplyContract.Presenter>(), MySupplyContract.View {

    override fun createPresenter(): MySupplyContract.Presenter {
        return MySupplyPresenter()
    }

    /**
     * List filter sent to the presenter and used to pick the adapter. It is set from the arguments
     * in initView, before any load.
     */
    internal var status = "0"

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my_supply
    }

    private fun initData(){
        // A missing arguments bundle or key falls back to "0", the active-listings view.
        status = arguments?.getString("status") ?: "0"
    }

    override fun initView(view: View) {
        super.initView(view)
        initData()
        this.view.item_recycler_view.layoutManager = LinearLayoutManager(activity)
        this.view.btn_no_send_publish.setOnClickListener {
            startActivity(Intent(context, PublishZiCaiSupplyActivity::class.java))
        }
    }

    override fun lazyLoad() {
        // The status and the type code are passed through unchanged, so one presenter call serves
        // both the "0" and "1" tabs.
        mPresenter?.getMySupplyList(status, CodeType.DICT_TYPE_ZC.getCode())
    }

    /**
     * 获取我的供应成功
     */
    override fun getMySupplyListSuccess(dataList: List<SellEntity>) {
        // Stops the pull-to-refresh indicator whether the result is empty or not.
        view.item_recycler_view.isRefreshing = false
        // "0" shows listings with take-down and refresh actions, and "1" shows listings with
        // put-up and delete actions. An empty dataList or any other status shows the no-data
        // layout.
        when(if (dataList.isEmpty()) "" else status){
            "0" -> {setSellAdapter(dataList.toMutableList())}
            "1" -> {setSellOverAdapter(dataList.toMutableList())}
            else -> {
                view.supply_no_data_layout.visibility = View.VISIBLE
                view.item_recycler_view.visibility = View.GONE
            }
        }
    }

    /**
     * 更新状态成功
     */
    override fun updateSellStateSuccess() {
        // Sent through EventBus instead of calling lazyLoad, so every registered subscriber
        // reloads. This includes the tab the listing has just moved to.
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * 刷新成功
     */
    override fun refreshSellSuccess() {
        showToast("刷新成功")
        // Reloads so the refreshed listing shows in its new state.
        lazyLoad()
    }

    private fun setSellAdapter(mSellData: MutableList<SellEntity>){
        view.supply_no_data_layout.visibility = View.GONE
        view.item_recycler_view.visibility = View.VISIBLE
        // A new adapter is built on every load, so listeners are attached again each time and hold
        // no state between loads.
        val adapter = MyZiCaiSupplyAdapter(view.item_recycler_view, mSellData, R.layout.my_apply_item_layout, "")
        adapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                val intent = Intent(activity, ZiCaiSupplyDetailsActivity::class.java)
                // Passes a null id when the row entity or its id is null.
                intent.putExtra("sellId", t?.id)
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.operation_down_shelf,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                // Moving a listing to state "1" takes it down from this tab; a null id is sent as
                // an empty string.
                mPresenter?.updateSellState(t?.id ?: "","1","")
            }
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }
        })
        adapter.setOnItemViewClickListener(R.id.tv_compile,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                showToast("暂时不可编辑")
            }
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.tv_refresh,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                //得到两个时间的时间差（毫秒），解析失败时保持 -1
                var hours: Long = -1
                try {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val dt = Date(System.currentTimeMillis())

                    // Formatting and parsing the current time again cuts it to whole seconds, the
                    // same precision as createTimeStr.
                    val begin = simpleDateFormat.parse(sdf1.format(dt))

                    val end = simpleDateFormat.parse(t?.createTimeStr)

                    // Age of the listing in milliseconds: created at 10:00:00 and checked at
                    // 11:00:00 gives 3,600,000.
                    val between = begin.time - end.time
                    hours = between
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    // The limit is 2 * 60 * 60 * 1000 = 7,200,000 ms. A listing 1 hour old
                    // (3,600,000) is refused. One 3 hours old (10,800,000) is refreshed. A
                    // negative age, or -1 after a parse failure, also goes ahead.
                    if (hours <= 2 * 60 * 60 * 1000 && hours >= 0){
                        showToast("2个小时内只能刷新一次")
                        // Returning from finally skips the refresh call below.
                        return
                    }
                    mPresenter?.refreshSell(t?.id ?: "")
                }
            }
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
    }

    private fun setSellOverAdapter(mSellOverData: MutableList<SellEntity>){
        view.supply_no_data_layout.visibility = View.GONE
        view.item_recycler_view.visibility = View.VISIBLE
        // Uses the taken-down row layout, which offers put-up and delete instead of take-down and
        // refresh.
        val adapter = MyZiCaiSupplyAdapter(view.item_recycler_view, mSellOverData, R.layout.sell_item_layout, "")
        adapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                val intent = Intent(activity, ZiCaiSupplyDetailsActivity::class.java)
                intent.putExtra("sellId", t?.id)
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.operation_up_shelf,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                // State "0" puts the listing back on the active tab. The !! throws if the row
                // entity or its id is null.
                mPresenter?.updateSellState(t?.id!!,"0","")
            }
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.operation_delete_sell,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                // The delete only runs after the user confirms; the cancel button has no listener,
                // so it just closes the dialog.
                HintPopupDialog.create(
                        activity,
                        "",
                        "您是否要删除本条供应信息",
                        "确定",
                        View.OnClickListener {
                            // An empty state together with "D" is the delete request. On success
                            // it goes through updateSellStateSuccess, like put-up and take-down.
                            mPresenter?.updateSellState("${t?.id!!}","","D")
                        },
                        "取消",
                        null,
                        true,
                        false,
                        false
                ).show()
            }
            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.tv_compile,object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                showToast("暂时不可编辑")
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }

        })
    }


    /**
     * Empty marker type: the message carries no data, it only triggers a reload.
     */
    class MessageEvent

    /**
     * Runs on the main thread because lazyLoad leads to view updates in getMySupplyListSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        lazyLoad()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the refresh indicator when loading ends without a success callback as well.
        view.item_recycler_view.isRefreshing = false
    }

}
