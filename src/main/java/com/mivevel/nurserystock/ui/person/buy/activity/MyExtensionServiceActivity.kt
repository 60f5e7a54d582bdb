/*
 * Shows the user's extension services: on start it asks the presenter for the service list, and
 * getlistSellServiceSuccess puts the result on a vertical list. A button opens
 * PurchaseServiceActivity, and the title bar's right action opens ServicePurchaseHistoryActivity.
 */
package com.mivevel.nurserystock.ui.person.buy.activity

import android.support.v7.widget.LinearLayoutManager

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.mvp.contract.MyExtensionServiceContract
import com.mivevel.nurserystock.mvp.presenter.MyExtensionServicePresenter
import com.mivevel.nurserystock.ui.person.buy.adapter.MyExtensionServiceAdapter
import kotlinx.android.synthetic.main.activity_my_extension_service.*

class MyExtensionServiceActivity : BaseMvpSwipeBackActivity<MyExtensionServiceContract.View, MyExtensionServiceContract.Presenter>()
        , MyExtensionServiceContract.View {

    override fun initData() {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_my_extension_service

    override fun createPresenter(): MyExtensionServiceContract.Presenter = MyExtensionServicePresenter()

    override fun initView() {
        super.initView()
        recycle_view.layoutManager = LinearLayoutManager(this)
        tv_purchase_service.setOnClickListener { startActivity(PurchaseServiceActivity::class.java) }
    }

    override fun start() {
        // The presenter is nullable, so if none is attached no request is sent and the list stays
        // empty.
        mPresenter?.getlistSellService()
    }

    override fun getlistSellServiceSuccess(dataList: List<SellEntity>) {
        // Each successful load installs a fresh adapter over a mutable copy of the list instead of
        // updating the previous one.
        recycle_view.adapter = MyExtensionServiceAdapter(recycle_view, dataList.toMutableList(), R.layout.adapter_my_extension_service)
    }

    override fun rightClick() {
        startActivity(ServicePurchaseHistoryActivity::class.java)
    }
}
