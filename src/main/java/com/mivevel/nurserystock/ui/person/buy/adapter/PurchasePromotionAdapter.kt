/*
 * Renders one purchase option per row from a RecommendMenuBean, showing the count with a suffix
 * and the price with a currency sign. A null bean leaves the row untouched.
 */
package com.mivevel.nurserystock.ui.person.buy.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.RecommendMenuBean

class PurchasePromotionAdapter(view: IRecyclerView, dataList: MutableList<RecommendMenuBean>, layoutId: Int) :
    BaseIRecyclerViewAdapter<RecommendMenuBean>(view, dataList, layoutId) {


    override fun convert(helper: ViewHolderHelper?, bean: RecommendMenuBean?, position: Int) {
        if (null != bean) {
            helper?.setText(R.id.tv_time, bean.date_number + "次")
            helper?.setText(R.id.tv_price, "￥" + bean.pay_number)
            // bool marks the selected option: true applies the shape_rectangle_white_green_4
            // drawable. False resets the background, so a recycled row loses the highlight.
            if (bean.bool) {
                helper?.setBackgroundRes(R.id.text_layout, R.drawable.shape_rectangle_white_green_4)
            } else {
                helper?.setBackgroundColor(R.id.text_layout, R.color.white)
            }

        }
    }
}
