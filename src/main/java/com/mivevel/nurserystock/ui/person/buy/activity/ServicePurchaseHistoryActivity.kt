/*
 * Shows the user's service purchase history in a vertical list. initView gives the list a linear
 * layout manager, start asks the presenter for the history, and the presenter returns the records
 * through getServicePurchaseHistorySuccess. That callback then builds the list adapter.
 */
package com.mivevel.nurserystock.ui.person.buy.activity

import android.support.v7.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.ServicePurchaseHistoryBean
import com.mivevel.nurserystock.mvp.contract.ServicePurchaseHistoryContract
import com.mivevel.nurserystock.mvp.presenter.ServicePurchaseHistoryPresenter
import com.mivevel.nurserystock.ui.person.buy.adapter.ServicePurchaseHistoryAdapter

class ServicePurchaseHistoryActivity : BaseMvpSwipeBackActivity<ServicePurchaseHistoryContract.View, ServicePurchaseHistoryContract.Presenter>(), ServicePurchaseHistoryContract.View {
    override fun createPresenter(): ServicePurchaseHistoryContract.Presenter = ServicePurchaseHistoryPresenter()

    override fun initView() {
        super.initView()
        findViewById<IRecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this@ServicePurchaseHistoryActivity)
    }

    override fun start() {
        mPresenter?.getServicePurchaseHistory()
    }

    override fun getServicePurchaseHistorySuccess(dataList: List<ServicePurchaseHistoryBean>) {
        // Each successful load replaces the adapter with a new one that holds a mutable copy of
        // the list; an empty result gives an empty list.
        findViewById<IRecyclerView>(R.id.recycle_view).adapter = ServicePurchaseHistoryAdapter(findViewById<IRecyclerView>(R.id.recycle_view), dataList.toMutableList(), R.layout.adapter_service_purchase_history)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_service_purchase_history

    override fun initData() {
    }
}
