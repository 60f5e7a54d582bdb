/*
 * Fills one row of the service purchase history list from a ServicePurchaseHistoryBean. The row
 * shows a position label chosen from serverType, the amount paid, the service count and the
 * creation time. BaseIRecyclerViewAdapter calls convert once per bound row, and it only writes
 * text into that row's views.
 */
package com.mivevel.nurserystock.ui.person.buy.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.ServicePurchaseHistoryBean

class ServicePurchaseHistoryAdapter(view: IRecyclerView, dataList: MutableList<ServicePurchaseHistoryBean>, layoutId: Int) :
    BaseIRecyclerViewAdapter<ServicePurchaseHistoryBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper?, bean: ServicePurchaseHistoryBean, position: Int) {
        helper?.run {
            var position = ""
            // Five serverType keys map to fixed labels. Any other value skips the tv_position
            // write entirely, so the row keeps whatever text it held before.
            if (bean.serverType == "sys_popu_menu") {
                position = "供应信息弹框展示"
                setText(R.id.tv_position,"位置：$position")
            } else if (bean.serverType == "sys_recommend_menu") {
                position = "首页苗源推荐展示"
                setText(R.id.tv_position,"位置：$position")
            } else if (bean.serverType == "sys_recommendA_menu") {
                position = "供应信息列表A"
                setText(R.id.tv_position,"位置：$position")
            } else if (bean.serverType == "sys_recommendB_menu") {
                position = "供应信息列表B"
                setText(R.id.tv_position,"位置：$position")
            } else if (bean.serverType == "sys_recommendC_menu") {
                position = "供应信息列表C"
                setText(R.id.tv_position,"位置：$position")
            }
            // Kotlin string concatenation turns a null payNum, serviceNum or createTime into the
            // text "null" instead of failing.
            setText(R.id.tv_price, "￥ "+bean.payNum)
            setText(R.id.tv_num, bean.serviceNum+"次")
            setText(R.id.tv_time, "时间："+bean.createTime)
        }
    }
}
