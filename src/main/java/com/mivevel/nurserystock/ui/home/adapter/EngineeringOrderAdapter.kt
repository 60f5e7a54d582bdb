/*
 * Binds engineering-order rows, and each row is either an order summary or an advertising slot. A
 * bean without querAdverBean shows the content layout with a category label, a status badge and
 * labelled text fields. Otherwise the content is hidden and an AdvertisingLayout view built with
 * ADVERT_CODE_4 fills layout_advertising.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.view.View
import android.widget.LinearLayout
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.EngineeringOrderBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout

/**
 *     工程订单
 */
class EngineeringOrderAdapter :  BaseIRecyclerViewAdapter<EngineeringOrderBean.DataBean> {
    constructor(view: IRecyclerView, dataList: List<EngineeringOrderBean.DataBean>, layoutId: Int) : super(view, dataList, layoutId)

    override fun convert(helper: ViewHolderHelper, bean: EngineeringOrderBean.DataBean, position: Int) {
        var layout : LinearLayout = helper!!.getView(R.id.layout_advertising)
        if (bean.querAdverBean == null) {
            helper!!.setVisible(R.id.layout_content,true)
            layout!!.visibility = View.GONE
            // Only category ids 1, 2 and 3 set a label. Any other id leaves tv_label as it is.
            if (bean.categoryId == 1 ){ //苗木
                helper!!.setText(R.id.tv_label, "苗木")
            }else if(bean.categoryId == 2){//资材
                helper!!.setText(R.id.tv_label, "资材")
            }else if(bean.categoryId == 3){//盆景
                helper!!.setText(R.id.tv_label, "盆景")
            }
            // Only the string "0" counts as open and gets the green badge. Any other value, null
            // included, shows the gray ended state.
            if (bean.builderStatus == "0") { //0采购中，1已结束
                helper!!.setText(R.id.tv_deficit_state, "采购中")
                helper!!.setBackgroundRes(R.id.tv_deficit_state, R.drawable.shape_rectangle_green_45)
            } else {
                helper!!.setText(R.id.tv_deficit_state, "已结束")
                helper!!.setBackgroundRes(R.id.tv_deficit_state, R.drawable.shape_rectangle_gray_45)
            }
            helper!!.setText(R.id.tv_name, bean.builderName)
            helper!!.setText(R.id.tv_number, "采购编号：" + bean.builderNo)
            helper!!.setText(R.id.tv_close_time, "截止日期：" + bean.closeDate)
            helper!!.setText(R.id.tv_company_name, "采购单位：" + bean.companyName)
            helper!!.setText(R.id.tv_buy_address, "项目地点：" + bean.buyAddress)
            // ASCII commas, full-width commas and 、 all become two-space gaps, so 华东,华南、华北 shows
            // as 华东  华南  华北.
            helper!!.setText(R.id.tv_sell_area, "采购区域：" + bean.sellArea!!.replace(",", "  ").replace("，", "  ").replace("、", "  "))
            // Labels use four-space gaps for the same three separators.
            helper!!.setText(R.id.tv_builder_label, bean.builderLabel!!.replace("、", "    ").replace(",", "    ").replace("，", "    "))
        } else {
            // The slot is cleared first because the row view is recycled and would otherwise
            // collect one more ad view on each bind.
            layout!!.removeAllViews()
            helper!!.setVisible(R.id.layout_content,false)
            layout!!.visibility = View.VISIBLE
            var data : AdvertisingLayout = AdvertisingLayout()
            if(bean.querAdverBean!=null)
                layout.addView(data.setData(bean.querAdverBean!!,mContext, CodeType.ADVERT_CODE_4.code))
        }
    }
}
