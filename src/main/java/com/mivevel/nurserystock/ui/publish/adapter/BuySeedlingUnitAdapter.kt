/*
 * Shows unit choices as tappable tiles and tracks the chosen one by its text in selectedStr, not
 * by a flag on each bean. convert highlights a tile green with white text when its category_unit
 * equals selectedStr, and draws it white with dark text otherwise. A tap posts the unit string to
 * the publish screens, stores it as the new selection and redraws every row. If selectedStr starts
 * as null, no tile is highlighted until the first tap.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import android.widget.LinearLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.ui.publish.activity.CompileSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity

import org.greenrobot.eventbus.EventBus

/**
 * 求购单位适配器
 */
class BuySeedlingUnitAdapter(view: IRecyclerView, dataList: List<UnitBean>, layoutId: Int, private var selectedStr : String?) : BaseIRecyclerViewAdapter<UnitBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: UnitBean, position: Int) {
        val layout = helper.getView(R.id.layout_unit) as LinearLayout
        // The !! throws a NullPointerException for any bean without a category_unit, so every unit
        // passed in must carry one.
        val str = bean.category_unit!!
        // Matching is by text, so two beans with the same unit string would both be highlighted.
        if (str == selectedStr) {
            layout.setBackgroundResource(R.drawable.shape_rectangle_green_3)
            helper.setTextColor(R.id.tv_unit_name, R.color.white)
        } else {
            layout.setBackgroundResource(R.drawable.shape_rectangle_white_graycc_3)
            helper.setTextColor(R.id.tv_unit_name, R.color.black_4d)
        }
        helper.setText(R.id.tv_unit_name, str)

        helper.getView<android.view.View>(R.id.layout_unit).setOnClickListener {
            // The same unit is posted to seven publish screens. Each event type belongs to its own
            // activity, so only that activity's subscribers get it.
            EventBus.getDefault().post(PublishBuyInformationActivity.MessageEvent(str))
            EventBus.getDefault().post(PublishSupplyMessageActivity.MessageEvent(str))
            EventBus.getDefault().post(CompileSupplyActivity.MessageEvent(str))
            EventBus.getDefault().post(PublishZiCaiSupplyActivity.MessageEvent(str))
            EventBus.getDefault().post(PublishZiCaiBuyActivity.MessageEvent(str))
            EventBus.getDefault().post(PublishFruiterSupplyActivity.MessageEvent(str))
            EventBus.getDefault().post(PublishFruiterBuyActivity.MessageEvent(str))
            // Only the text is kept, not a position, so the selection follows the unit if the list
            // is reordered; notifyDataSetChanged rebinds every row so the previously highlighted
            // tile turns white again.
            selectedStr = str
            notifyDataSetChanged()
        }
    }
}
