/*
 * Binds SellEntity rows for the user's supply listings: name, creation time, address, image,
 * formatted price with unit, the first specification name and a selection icon. The type given at
 * construction switches every row between a selection mode and an operation-bar mode. Click
 * handlers registered through setOnItemViewClickListener are attached to their child views on each
 * bind with that row's entity and position.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.view.View
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.utils.StringUtils

class MyZiCaiSupplyAdapter(view: IRecyclerView,
                           dataList: List<SellEntity>,
                           layoutId: Int,
                           private var type:String) :
        BaseIRecyclerViewAdapter<SellEntity>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, sellEntity: SellEntity, position: Int) {
        // imgUrl, price, priceTwo and unit are force-unwrapped here, and bool below, so a null in
        // any of them throws; sellSpeciList is read without a null check.
        helper.setText(R.id.tv_name, sellEntity.productName)
                .setText(R.id.tv_time_start, sellEntity.create_time)
                .setText(R.id.tv_start_address, sellEntity.province + " " + sellEntity.city)
                .setImage(R.id.iv_daiqu_img, Constants.imgAddress + sellEntity.imgUrl!!)
        (helper.getView<View>(R.id.tv_daiqu_money) as TextView).text =
                StringUtils.getFormatPrice(sellEntity.price!!, sellEntity.priceTwo!!, sellEntity.unit!!)

        // Only the first specification's paramName is shown, and an empty list clears the view.
        if (sellEntity.sellSpeciList.isNotEmpty()) {
            helper.setText(R.id.tv_content, sellEntity.sellSpeciList[0].paramName)
        } else {
            helper.setText(R.id.tv_content, "")
        }

        if(mOnItemViewClickListener != null){
            for(resId in map.keys){
                // Listeners are set again on each bind, so a recycled view reports the current
                // entity and position.
                helper.getView<View>(resId).setOnClickListener {
                    map[resId]!!.onItemClick(null,null,sellEntity, position)
                }
            }
        }

        // The icon is updated from bool on every bind, even while it is hidden.
        if (sellEntity.bool!!) {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_selected)
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_unchecked)
        }

        // "select" shows the selection icon and hides the operation bar; any other type does the
        // reverse.
        if (type == "select") {
            helper.setVisible(R.id.iv_select, true)
            helper.setVisible(R.id.operation_bar_layout, false)
        } else {
            helper.setVisible(R.id.iv_select, false)
            helper.setVisible(R.id.operation_bar_layout, true)
        }
    }

    /**
     *item内部的控件点击事件
     */
    fun setOnItemViewClickListener(id : Int,onItemClickListener : OnItemClickListener<SellEntity>){
        // The field only gates binding in convert; a repeated id replaces its entry in map.
        this.mOnItemViewClickListener = onItemClickListener
        map[id] = onItemClickListener
    }

    private var mOnItemViewClickListener : OnItemClickListener<SellEntity>? = null
    private val map = HashMap<Int,OnItemClickListener<SellEntity>>()

}
