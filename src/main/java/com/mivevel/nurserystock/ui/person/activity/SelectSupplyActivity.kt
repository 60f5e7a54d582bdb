/*
 * Shows the user's supply list for picking one entry and hands that entry back to the caller.
 * start asks the presenter for the list. getMySupplyListSuccess builds a SellEntityAdapter in
 * "select" mode over the result. Its click listener keeps only one entry flagged through its bool
 * field and remembers that entry in sellEntity. Tapping the title bar's right text "完成" returns
 * sellEntity under the "data" extra with result code 1001 and closes the screen.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.MySupplyContract
import com.mivevel.nurserystock.mvp.presenter.MySupplyPresenter
import com.mivevel.nurserystock.ui.person.adapter.SellEntityAdapter
import kotlinx.android.synthetic.main.activity_select_supply.*

/**
 * 选择供应信息
 */
class SelectSupplyActivity : BaseMvpSwipeBackActivity<MySupplyContract.View, MySupplyContract.Presenter>(), MySupplyContract.View {

    // Entry tapped last; it stays null until a row is tapped, and rightClick treats null as
    // nothing selected.
    var sellEntity: SellEntity? = null

    override fun createPresenter(): MySupplyContract.Presenter {
        return MySupplyPresenter()
    }

    override fun updateSellStateSuccess() {

    }

    override fun initView() {
        super.initView()
        titlebar.setRightText("完成")
        titlebar.setRightTextColor(R.color.green_color)
        recycler_view.layoutManager = LinearLayoutManager(mContext)

    }


    override fun initData() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_supply
    }

    override fun start() {
        mPresenter?.getMySupplyList("0", CodeType.DICT_TYPE_MM.code)
    }

    override fun getMySupplyListSuccess(dataList: List<SellEntity>) {
        // The adapter's list is a new list holding the same SellEntity objects as dataList, so
        // flags set through dataList below show up in the adapter's rows.
        val adapter = SellEntityAdapter(recycler_view, dataList.toMutableList(), R.layout.my_apply_item_layout, "select")

        adapter.setOnItemClickListener(object : OnItemClickListener<SellEntity> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int) {
                // Clears every flag first so that only the tapped row ends up marked; tapping row
                // 2 after row 0 leaves only row 2 true.
                for (i in 0 until dataList.size) {
                    dataList[i].bool = false
                }
                sellEntity = t
                dataList[position].bool = true
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: SellEntity?, position: Int): Boolean {
                return false
            }
        })
    }


    override fun rightClick() {
        super.rightClick()
        if (sellEntity == null) {
            showToast(this, "您尚未选择供应信息")
            return
        }
        val intent = Intent()
        intent.putExtra("data", sellEntity)
        this.setResult(1001, intent)
        finish()
    }

    override fun refreshSellSuccess() {


    }
}
