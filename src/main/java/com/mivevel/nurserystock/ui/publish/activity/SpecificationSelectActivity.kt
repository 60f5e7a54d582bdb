/*
 * Grid of specifications for multiple selection. start asks the presenter for data, and the
 * success callback marks the items the caller had already chosen. finish returns every marked item
 * from the shared listData.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.mvp.contract.SpecificationSelectContract
import com.mivevel.nurserystock.mvp.presenter.SpecificationSelectPresenter
import com.mivevel.nurserystock.ui.publish.adapter.SpecificationSelectAdapter

import java.io.Serializable

class SpecificationSelectActivity : BaseMvpSwipeBackActivity<SpecificationSelectContract.View, SpecificationSelectContract.Presenter>(), SpecificationSelectContract.View, View.OnClickListener {

    /**
     * Stays empty until the presenter delivers data, so finishing before that returns an empty
     * list.
     */
    private var listData: List<SpecificationBean> = ArrayList()

    override fun initData() {}

    override fun start() {
        mPresenter?.getSpecificationData()
    }

    override fun initView() {
        super.initView()
        val manager = GridLayoutManager(this,2)
        findViewById<IRecyclerView>(R.id.recycle_view).layoutManager = manager
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_specification_select
    }

    override fun getSpecificationDataSuccess(dataList: List<SpecificationBean>) {
        listData = dataList
        //获取已经选择的规格，根据规格状态显示选中进行展示
        val selectSpecificationList = intent.getSerializableExtra("SpecificationList") as List<SpecificationBean>
        // Matching is by category_name. For example, data A, B, C with a passed-in list holding
        // only B marks just B. Flags are only set to true here, never cleared.
        for (i in selectSpecificationList.indices)
            for (j in listData.indices)
                if (selectSpecificationList[i].category_name == listData[j].category_name) listData[j].isBool = true

        // No reference to the adapter is kept; the selection is read back later from the isBool
        // flags on listData.
        SpecificationSelectAdapter(findViewById<IRecyclerView>(R.id.recycle_view), listData, R.layout.adapter_specification_select)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_next -> {
                finish()
            }
        }
    }

    /**
     * Because finish is overridden, tv_next and any other call to finish return the currently
     * marked items with RESULT_OK under the key "list".
     */
    override fun finish() {
        val selectData: MutableList<SpecificationBean> = ArrayList()
        for (i in listData.indices)
            if (listData[i].isBool) selectData.add(listData[i])

        val bundle = Bundle()
        bundle.putSerializable("list", selectData as Serializable)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun createPresenter(): SpecificationSelectContract.Presenter {
        return SpecificationSelectPresenter()
    }

}
