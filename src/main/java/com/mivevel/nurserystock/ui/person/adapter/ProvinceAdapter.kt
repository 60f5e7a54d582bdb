/*
 * Binds AddressBean items to a single-text row, showing the name and choosing the text color from
 * status: green_color when status is true, black_4d otherwise. Nothing is bound when the helper or
 * the item is null.
 */
package com.mivevel.nurserystock.ui.person.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.AddressBean

class ProvinceAdapter(view: IRecyclerView, dataList: MutableList<AddressBean>, layoutId: Int)
    : BaseIRecyclerViewAdapter<AddressBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper?, bean: AddressBean?, position: Int) {
        helper?.let {
            bean?.let {
                helper.setText(R.id.textview, bean.name)
                helper.setTextColor(R.id.textview, if (bean.status) R.color.green_color else R.color.black_4d)
            }
        }
    }
}
