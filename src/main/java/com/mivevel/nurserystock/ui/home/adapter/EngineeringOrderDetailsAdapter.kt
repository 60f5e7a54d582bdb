/*
 * Binds one product line of an engineering order's details. Rows are numbered from 1 and show the
 * name, the quantity with its unit, a status badge and the remark.
 */
package com.mivevel.nurserystock.ui.home.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.EngineeringOrderDetailsBean

/**
 *     工程订单详情
 */
class EngineeringOrderDetailsAdapter : BaseIRecyclerViewAdapter<EngineeringOrderDetailsBean.OrderListBean> {
    constructor(view: IRecyclerView, dataList: List<EngineeringOrderDetailsBean.OrderListBean>, layoutId: Int) : super(view, dataList, layoutId)

    override fun convert(helper: ViewHolderHelper, orderListBean: EngineeringOrderDetailsBean.OrderListBean, position: Int) {
        // position is zero-based, so the first row shows 1.
        helper.setText(R.id.tv_label, "" + (position + 1))
        helper.setText(R.id.tv_goods_name, orderListBean.product_name)
        // Quantity and unit are joined with no space, so 20 and 株 give 20株.
        helper.setText(R.id.tv_num, orderListBean.num.toString() + orderListBean.unit)
        // Only "0" means open and gets the green badge. Every other value shows the gray ended
        // state.
        if (orderListBean.orderStatus == "0") {
            helper.setText(R.id.tv_deficit_state, "采购中")
            helper.setBackgroundRes(R.id.tv_deficit_state, R.drawable.shape_rectangle_green_45)
        } else {
            helper.setText(R.id.tv_deficit_state, "已结束")
            helper.setBackgroundRes(R.id.tv_deficit_state, R.drawable.shape_rectangle_gray_45)
        }
        helper.setText(R.id.tv_describe, orderListBean.remark)
    }
}
