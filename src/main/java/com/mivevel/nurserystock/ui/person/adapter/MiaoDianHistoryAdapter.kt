/*
 * Binds history rows, each showing the remark, the creation time and a signed amount. The
 * adapter-wide type sets the sign and colour for every row. The connector views line1 and line2
 * are hidden at the two ends of the list.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.MiaoDianHistoryBean
import com.mivevel.nurserystock.utils.DateUtils

/**
 * 历史记录适配器，type 为 "1" 时显示为收入，否则显示为支出
 */
class MiaoDianHistoryAdapter(view: IRecyclerView, dataList: List<MiaoDianHistoryBean>, layoutId: Int, private var type: String) :
        BaseIRecyclerViewAdapter<MiaoDianHistoryBean>(view, dataList, layoutId) {

    /**
     * Keeps the list passed in so that convert can find the last position.
     */
    var dataList:List<MiaoDianHistoryBean> = dataList

    @SuppressLint("SetTextI18n")
    override fun convert(helper: ViewHolderHelper?, bean: MiaoDianHistoryBean?, position: Int) {

        val date = DateUtils.strToDateLong(bean?.createTime)
        helper?.setText(R.id.tv_content,bean?.remark)
                ?.setText(R.id.tv_time,DateUtils.dateToStr(date)+"\n"+ DateUtils.dateToStrLong2(date) )
        if(type=="1"){
            helper?.setText(R.id.tv_amount,"+ "+bean!!.amount)
            helper?.setTextColor(R.id.tv_amount,R.color.green_color)
        }else{
            helper?.setText(R.id.tv_amount,"-  "+bean!!.amount)
            helper?.setTextColor(R.id.tv_amount,R.color.red_color)
        }

        var tv1 = helper?.getView<TextView>(R.id.line1)
        var tv2 = helper?.getView<TextView>(R.id.line2)

        // Hides the upper connector on the first row and the lower one on the last. With three
        // rows, row 0 hides line1 and row 2 hides line2; a single row hides both.
        if (position==0){
            tv1?.visibility =View.INVISIBLE
        }else{
            tv1?.visibility =View.VISIBLE
        }
        if(position==dataList.size-1){
            tv2?.visibility =View.INVISIBLE
        }else{
            tv2?.visibility =View.VISIBLE
        }

    }
}
