/*
 * Binds FruitsBean rows for the user's fruit purchase list: title, creation time, classify, a
 * province-plus-city address and a shelf-status button label, with no image or price. Click
 * handlers registered through setOnItemViewClickListener are attached to their child views on
 * every bind, each receiving that row's bean and position.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.view.View

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FruitsBean

class MyFruitsBuyAdapter(view: IRecyclerView, dataList: List<FruitsBean>, layoutId: Int, private val status: String) : BaseIRecyclerViewAdapter<FruitsBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: FruitsBean, position: Int) {
        helper.setText(R.id.tv_daiqu_title, bean.productName)
                .setText(R.id.tv_time_start, bean.createTime)
                .setText(R.id.tv_classify, bean.classify)
                .setText(R.id.tv_address, bean.province + bean.city)

        // "0" labels the button "下架", and any other status labels it "上架".
        if (status == "0") {
            helper.setText(R.id.tv_change_status, "下架")
        } else {
            helper.setText(R.id.tv_change_status, "上架")
        }

        //设置item子控件点击事件
        if (mOnItemViewClickListener != null) {
            for (resId in map.keys) {
                helper.getView<View>(resId).setOnClickListener { map[resId]!!.onItemClick(null, null, bean, position) }
            }
        }
    }
    /**
     *item内部的控件点击事件
     */
    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<FruitsBean>) {
        // The last listener only gates binding in convert; an id registered again replaces its
        // entry in map.
        this.mOnItemViewClickListener = onItemClickListener
        map.put(id, onItemClickListener)
    }

    private var mOnItemViewClickListener: OnItemClickListener<FruitsBean>? = null
    private val map = HashMap<Int, OnItemClickListener<FruitsBean>>()
}
