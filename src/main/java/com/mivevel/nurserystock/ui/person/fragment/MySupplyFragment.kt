/*
 * Shows the user's own supply listings and loads them through the presenter, filtered by the
 * status and category taken from the fragment arguments. Status "0" gets an adapter with details,
 * take-down, edit and refresh actions. Status "1" gets one with details, put-up, delete and edit
 * actions. Row actions call presenter methods whose success callbacks reload through lazyLoad. A
 * state change also posts a MessageEvent, and Event answers it with another reload. Each load
 * builds a new adapter from the returned list rather than updating the old one.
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
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MySupplyContract
import com.mivevel.nurserystock.mvp.presenter.MySupplyPresenter
import com.mivevel.nurserystock.ui.home.activity.SupplyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.SellEntityAdapter
import com.mivevel.nurserystock.ui.publish.activity.CompileSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity
import com.mivevel.nurserystock.dialog.HintPopupDialog

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_my_supply.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySupplyFragment : BaseMvpFragment<MySupplyContract.View, MySupplyContract.Presenter>(),
    MySupplyContract.View {

    /**
     * Picks the adapter in getMySupplyListSuccess ("0" or "1") and is sent with every list
     * request; it stays "0" when the argument is absent.
     */
    internal var status = "0"
    /**
     * Sent with the list request and forwarded to the edit screen, so edits keep this fragment's
     * category.
     */
    private var categoryId: String = CodeType.DICT_TYPE_MM.code
    override fun createPresenter(): MySupplyContract.Presenter = MySupplyPresenter()

    /**
     * Must run before lazyLoad, because the list request reads both fields; initView calls it
     * first for that reason.
     */
    private fun initData() {
        status = arguments?.getString("status") ?: "0"
        categoryId = arguments?.getString("categoryId") ?: CodeType.DICT_TYPE_MM.code
    }

    override fun initView(view: View) {
        super.initView(view)
        initData()
        // The list needs a layout manager before an adapter can lay out rows.
        item_recycler_view.layoutManager = LinearLayoutManager(activity)

        // This button sits in the empty-state layout, so it gives a user with no listings a direct
        // way to publish one.
        btn_no_send_publish.setOnClickListener {
            val intent = Intent(context, PublishSupplyMessageActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Also serves as the reload path after each successful state change or refresh, and on every
     * MessageEvent, always with the current status and categoryId.
     */
    override fun lazyLoad() {
        mPresenter?.getMySupplyList(status, categoryId)
    }

    override fun getMySupplyListSuccess(dataList: List<SellEntity>) {
        // An empty result hides the list and shows the placeholder instead.
        if (dataList.isEmpty()) {
            supply_no_data_layout.visibility = View.VISIBLE
            item_recycler_view.visibility = View.GONE
        } else {
            supply_no_data_layout.visibility = View.GONE
            item_recycler_view.visibility = View.VISIBLE
            // Only "0" and "1" get an adapter; any other status leaves the list without new rows.
            when (status) {
                "0" -> setSellAdapter(dataList)
                "1" -> setSellOverAdapter(dataList)
                else -> {

                }
            }
        }
    }

    override fun updateSellStateSuccess() {
        lazyLoad()
        // Posting the event lets any fragment subscribed to MessageEvent reload, so a listing that
        // moved between statuses shows up in the other list.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun refreshSellSuccess() {
        showToast("刷新成功")
        lazyLoad()
    }


    /**
     * Builds the adapter for listings with status "0" using my_apply_item_layout. The list is
     * copied with toMutableList, so the adapter does not hold the presenter's list.
     */
    private fun setSellAdapter(mSellData: List<SellEntity>) {
        supply_no_data_layout.visibility = View.GONE
        item_recycler_view.visibility = View.VISIBLE
        val mMyApplyAdapter = SellEntityAdapter(
            item_recycler_view,
            mSellData.toMutableList(),
            R.layout.my_apply_item_layout,
            ""
        )

        mMyApplyAdapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
            override fun onItemClick(
                parent: ViewGroup?,
                view: View?,
                sellData: SellEntity?,
                position: Int
            ) {
                val intent = Intent(activity, SupplyDetailsActivity::class.java)
                // A null entity or id puts a null extra, and the details screen then gets no
                // usable id.
                intent.putExtra("sellId", sellData?.id)
                startActivity(intent)
            }

            override fun onItemLongClick(
                parent: ViewGroup?,
                view: View?,
                s: SellEntity?,
                position: Int
            ): Boolean {
                return false
            }
        })
        mMyApplyAdapter.setOnItemViewClickListener(
            R.id.operation_down_shelf,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    cropEntity: SellEntity?,
                    position: Int
                ) {
                    // Moves the listing to state "1", the status the other list loads; a missing
                    // id is sent as an empty string.
                    mPresenter?.updateSellState(cropEntity?.id ?: "", "1", "")

                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })


        mMyApplyAdapter.setOnItemViewClickListener(
            R.id.tv_compile,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    cropEntity: SellEntity?,
                    position: Int
                ) {
                    val intent = Intent(activity, CompileSupplyActivity::class.java)
                    intent.putExtra("sellId", cropEntity?.id)
                    // Passes this fragment's category instead of one read from the entity.
                    intent.putExtra("categoryId", categoryId)
                    startActivity(intent)
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })


        mMyApplyAdapter.setOnItemViewClickListener(
            R.id.tv_refresh,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    cropEntity: SellEntity?,
                    position: Int
                ) {
                    // Parses both the current time and the listing's creation time.
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val str = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //自定义日期时间格式(此处简化：yyyy-MM-dd HH:mm:ss)
                    val curDate = Date(System.currentTimeMillis())
                    // 获取当前时间
                    // stays -1 when the creation time cannot be parsed, so the refresh goes ahead
                    var between = -1L
                    try {
                        // Formatting and re-parsing the current time drops its milliseconds, so
                        // both values are compared at whole-second precision.
                        val begin = formatter.parse(str.format(curDate))
                        // A null or malformed createTimeStr throws here. The exception is caught
                        // and between keeps its initial value.
                        val end = formatter.parse(cropEntity?.createTimeStr)
                        between = (begin.getTime() - end.getTime())//得到两者的毫秒数
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The window is 2*60*60*1000 = 7,200,000 ms. For example, a listing
                        // created one hour ago gives 3,600,000 and shows the toast, while one
                        // created three hours ago gives 10,800,000 and is refreshed. A creation
                        // time in the future gives a negative value and also refreshes. Because
                        // this check runs in finally, it runs on the parse-failure path too.
                        if (between <= 2 * 60 * 60 * 1000 && between >= 0) {
                            showToast("2个小时内只能刷新一次")
                        } else {
                            // On success, refreshSellSuccess shows a toast and reloads the list.
                            mPresenter?.refreshSell(cropEntity?.id ?: "")
                        }
                    }
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })


    }


    /**
     * Builds the adapter for listings with status "1" using sell_item_layout, with put-up, delete
     * and edit actions on each row.
     */
    private fun setSellOverAdapter(mSellOverData: List<SellEntity>) {
        supply_no_data_layout.visibility = View.GONE
        item_recycler_view.visibility = View.VISIBLE
        val mMyApplyOverAdapter =
            SellEntityAdapter(item_recycler_view, mSellOverData.toMutableList(), R.layout.sell_item_layout, "")
        mMyApplyOverAdapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
            override fun onItemClick(
                parent: ViewGroup?,
                view: View?,
                sellData: SellEntity?,
                position: Int
            ) {
                val intent = Intent(activity, SupplyDetailsActivity::class.java)
                intent.putExtra("sellId", sellData?.id)
                startActivity(intent)
            }

            override fun onItemLongClick(
                parent: ViewGroup?,
                view: View?,
                s: SellEntity?,
                position: Int
            ): Boolean {
                return false
            }
        })

        mMyApplyOverAdapter.setOnItemViewClickListener(
            R.id.operation_up_shelf,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    sellEntity: SellEntity?,
                    position: Int
                ) {
                    // Sets state "0" so the listing returns to the first list; the !! throws if
                    // the entity or its id is null.
                    mPresenter?.updateSellState(sellEntity?.id!!, "0", "")
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })

        mMyApplyOverAdapter.setOnItemViewClickListener(
            R.id.operation_delete_sell,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    sellEntity: SellEntity?,
                    position: Int
                ) {
                    // Deletion only happens from the confirm button. Cancel has no listener, so it
                    // just closes the dialog.
                    val dialog = HintPopupDialog.create(
                        activity, "",
                        "您是否要删除本条供应信息",
                        "确定", View.OnClickListener {
                            // Deletion goes through the same presenter call with an empty state
                            // and "D" as the third argument, so its success also reloads and posts
                            // MessageEvent.
                            mPresenter?.updateSellState("${sellEntity?.id!!}", "", "D")
                        },
                        "取消", null, true, false, false
                    )
                    dialog.show()
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })

        mMyApplyOverAdapter.setOnItemViewClickListener(
            R.id.tv_compile,
            object : OnItemClickListener<SellEntity> {
                override fun onItemClick(
                    parent: ViewGroup?,
                    view: View?,
                    cropEntity: SellEntity?,
                    position: Int
                ) {
                    val intent = Intent(activity, CompileSupplyActivity::class.java)
                    // Unlike the edit action in setSellAdapter, this one throws on a null id
                    // instead of passing a null extra.
                    intent.putExtra("sellId", "${cropEntity?.id!!}")
                    intent.putExtra("categoryId", categoryId)
                    startActivity(intent)
                }

                override fun onItemLongClick(
                    parent: ViewGroup?,
                    view: View?,
                    s: SellEntity?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
    }

    /**
     * Runs on the main thread so the reload and the adapter rebuild touch views safely; it reloads
     * with this fragment's own status and category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        lazyLoad()
    }

    /**
     * Carries no data; subscribers react to its type alone.
     */
    class MessageEvent

    /**
     * Supplies the layout that holds item_recycler_view, supply_no_data_layout and
     * btn_no_send_publish.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_my_supply

}
