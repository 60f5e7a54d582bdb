/*
 * Shows each fruit type list entry's name in green with white text when bool is set, and in white
 * with dark text otherwise. Unlike SelectFruitCategoriesAdapter, only the text view is recolored.
 * No listener is attached, so selection changes must come from the caller, followed by a refresh.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FriutTypeListBean

class SelectFruitCategoriesAdapter2(view: IRecyclerView, dataList: List<FriutTypeListBean>, layoutId: Int) : BaseIRecyclerViewAdapter<FriutTypeListBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, bean: FriutTypeListBean, position: Int) {
        helper.setText(R.id.tv_name, bean.name)

        if (bean.bool) {
            helper.setTextColor(R.id.tv_name, R.color.white)
            helper.setBackgroundColor(R.id.tv_name, R.color.green_color)
        } else {
            helper.setTextColor(R.id.tv_name, R.color.black_33)
            helper.setBackgroundColor(R.id.tv_name, R.color.white)
        }

    }


}
