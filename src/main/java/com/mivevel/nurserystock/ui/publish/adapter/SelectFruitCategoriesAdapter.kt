/*
 * Displays fruit categories by name, painting the text and its row layout green with white text
 * when the bean's bool flag is set and white with dark text otherwise. No click handling is
 * attached, so whatever changes bool must refresh the adapter before the change shows.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FruitTypeBean

class SelectFruitCategoriesAdapter(view: IRecyclerView, dataList: List<FruitTypeBean>, layoutId: Int) : BaseIRecyclerViewAdapter<FruitTypeBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, bean: FruitTypeBean, position: Int) {
        helper.setText(R.id.tv_name, bean.name)

        if (bean.bool) {
            helper.setTextColor(R.id.tv_name, R.color.white)
            helper.setBackgroundColor(R.id.tv_name, R.color.green_color)
            // Coloring the enclosing layout as well as the text makes the whole row read as
            // selected, not just the label.
            helper.setBackgroundColor(R.id.layout_fruittype, R.color.green_color)
        } else {
            helper.setTextColor(R.id.tv_name, R.color.black_33)
            helper.setBackgroundColor(R.id.tv_name, R.color.white)
            helper.setBackgroundColor(R.id.layout_fruittype, R.color.white)
        }

    }

}
