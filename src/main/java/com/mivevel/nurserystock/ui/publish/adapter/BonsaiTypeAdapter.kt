/*
 * Renders each bonsai menu entry as a text chip where only one entry can be selected. convert
 * paints the chip green with white text when the bean's bool flag is set, and white with dark text
 * otherwise. A tap clears bool on every bean in dataList, sets it on the tapped one and redraws
 * the whole list. It then posts the chosen bean to two publish screens' event types.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiSupplyActivity

import org.greenrobot.eventbus.EventBus

/**
 * 盆景种类适配器
 */
class BonsaiTypeAdapter(view: IRecyclerView, private var dataList: List<BonsaiMenuBean>, layoutId: Int) : BaseIRecyclerViewAdapter<BonsaiMenuBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: BonsaiMenuBean, position: Int) {
        val textView = helper.getView(R.id.tv_name) as TextView
        textView.text = bean.name
        if (bean.bool) {
            textView.setBackgroundResource(R.drawable.shape_rectangle_green_5)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            textView.setBackgroundResource(R.drawable.shape_rectangle_white_5)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
        }

        textView.setOnClickListener {
            dataList.forEach { bean ->
                bean.bool = false
            }
            // Here bean is again the bound item, because the forEach parameter of the same name
            // only shadows it inside that lambda; mutating the shared beans lets the caller's list
            // see the choice.
            bean.bool = true
            notifyDataSetChanged()

            EventBus.getDefault().post(PublishBonsaiBuyActivity.MessageEvent(bean))
            EventBus.getDefault().post(PublishBonsaiSupplyActivity.MessageEvent(bean))
        }
    }

}
