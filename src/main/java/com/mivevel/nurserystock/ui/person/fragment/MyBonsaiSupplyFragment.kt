/*
 * Shows the current user's bonsai supply listings, filtered by a status string from the fragment
 * arguments, and loads them page by page through the presenter. Refresh and load-more set the
 * requested page and call lazyLoad. getListSuccess then replaces or appends the adapter's rows and
 * switches between the list and the empty layout. Row buttons toggle a listing's status, show an
 * edit notice or confirm deletion, and each successful change posts a MessageEvent whose
 * subscriber reloads page 1.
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
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MyBonsaiContract
import com.mivevel.nurserystock.mvp.presenter.MyBonsaiPresenter
import com.mivevel.nurserystock.ui.home.activity.BonsaiSupplyDetailsActivity
import com.mivevel.nurserystock.ui.person.adapter.MyBonsaiSupplyAdapter
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiSupplyActivity
import com.mivevel.nurserystock.dialog.HintPopupDialog

import kotlinx.android.synthetic.main.fragment_my_supply.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的-盆景供应
 */
class MyBonsaiSupplyFragment : BaseMvpFragment<MyBonsaiContract.View, MyBonsaiContract.Presenter>(), MyBonsaiContract.View {
    private lateinit var adapter: MyBonsaiSupplyAdapter

    /**
     * Status filter sent to getList and handed to the adapter. It stays "0" until initData reads
     * the arguments.
     */
    internal var status = "0"

    /**
     * page is the page being requested, and loadedPage is the last page that loaded successfully.
     */
    private var page = 1
    private var loadedPage = 1

    override fun createPresenter(): MyBonsaiContract.Presenter {
        return MyBonsaiPresenter()
    }

    private fun initData(){
        // Missing arguments and a missing "status" key both fall back to "0".
        status = arguments?.getString("status")?:"0"
    }

    override fun initView(view: View) {
        super.initView(view)
        // Must run before the adapter is built, because the adapter constructor takes status.
        initData()
        item_recycler_view.layoutManager = LinearLayoutManager(activity)
        item_recycler_view.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                page = 1
                lazyLoad()
            }
        })
        item_recycler_view.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                // Counts from loadedPage rather than page so a failed load-more asks for the same
                // page again. For example, after page 3 loads, load-more asks for 4, and if that
                // fails the next attempt still asks for 4.
                page = loadedPage + 1
                lazyLoad()
            }
        })
        btn_no_send_publish.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, PublishBonsaiSupplyActivity::class.java)
            this@MyBonsaiSupplyFragment.startActivity(intent)
        })

        // Starts with an empty list, and rows arrive only through getListSuccess.
        adapter = MyBonsaiSupplyAdapter(item_recycler_view,ArrayList<BonsaiBean>(),R.layout.adapter_my_bonsai_supply,status)

        adapter.setOnItemClickListener(object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                val intent = Intent(activity, BonsaiSupplyDetailsActivity::class.java)
                intent.putExtra("sellId",t?.id.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }

        })
        adapter.setOnItemViewClickListener(R.id.tv_change_status, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                if (t != null) {
                    // Sends the opposite of the current filter: in the "1" list the row changes to
                    // "0", and in any other list it changes to "1".
                    if (status == "1"){
                        mPresenter?.changeStatus("0",t.id.toString())
                    }else{
                        mPresenter?.changeStatus("1",t.id.toString())
                    }
                }
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })

        //编辑
        adapter.setOnItemViewClickListener(R.id.tv_compile, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                showToast(this@MyBonsaiSupplyFragment,"暂时不可编辑")
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })

        //删除
        adapter.setOnItemViewClickListener(R.id.operation_delete, object : OnItemClickListener<BonsaiBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int) {
                // The delete request runs only when the dialog's confirm button is pressed, since
                // cancel has no listener.
                HintPopupDialog.create(activity, "", "您是否要删除本条信息?", "确定", View.OnClickListener {
                    mPresenter?.delectBonsai(t?.id.toString())
                },"取消",null,true,false,false).show()
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: BonsaiBean?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun lazyLoad() {
        // CodeType.SUPPLY limits the request to supply listings.
        mPresenter?.getList(status,page,CodeType.SUPPLY.code)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_my_supply
    }

    override fun getListSuccess(dataList: List<BonsaiBean>) {
        // Set only here, on success, so load-more continues from the last page actually received.
        loadedPage = page
        item_recycler_view.isRefreshing = false
        // Page 1 replaces the current rows, and any later page is added after them.
        if (page == 1){
            adapter.clear()
        }
        adapter.addAll(dataList)
        // Checks the adapter's total rather than this batch, so an empty later page keeps the list
        // visible.
        if (adapter.getAll().size == 0){
            supply_no_data_layout.visibility = View.VISIBLE
            item_recycler_view.visibility = View.GONE
        }else{
            supply_no_data_layout.visibility = View.GONE
            item_recycler_view.visibility = View.VISIBLE
        }
    }


    override fun changeStatusSuccess() {
        showToast(this,"状态修改成功！")
        // The list is not edited in place; it reloads through the MessageEvent subscriber.
        EventBus.getDefault().post(MessageEvent())//通知更新列表
    }

    override fun delectBonsaiSuccess() {
        showToast(this,"删除成功！")
        EventBus.getDefault().post(MessageEvent())//通知更新列表
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the pull-to-refresh indicator whenever loading is hidden, not only after
        // getListSuccess.
        item_recycler_view.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        //收到消息更新我的列表数据（刷新-1）
        page = 1
        // Setting page back to 1 makes getListSuccess clear the adapter before adding the fresh
        // rows.
        lazyLoad()
    }

    /**
     * Carries no data, and its type alone signals a reload.
     */
    class MessageEvent
}
