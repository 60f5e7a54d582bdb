/*
 * Binds rows of bonsai listings with the name, the time, the dimensions, a price label and a
 * status-toggle label. It also routes clicks on chosen child views to registered listeners.
 * setOnItemViewClickListener stores one listener per view id in map. convert attaches a click
 * handler to every mapped view in each row it binds.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.view.View
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BonsaiBean

/**
 * 我上架的盆景
 */
class MyBonsaiBuyAdapter(view: IRecyclerView, dataList: MutableList<BonsaiBean>, layoutId: Int, private val status: String) : BaseIRecyclerViewAdapter<BonsaiBean>(view, dataList, layoutId) {

    /**
     * Holds the listener registered last; convert only checks it against null to tell whether any
     * id has been registered.
     */
    private var mOnItemViewClickListener: OnItemClickListener<BonsaiBean>? = null
    private val map = HashMap<Int, OnItemClickListener<BonsaiBean>>()


    override fun convert(helper: ViewHolderHelper, bean: BonsaiBean, position: Int) {
        helper.setText(R.id.product_name, bean.productName)//标题
                .setText(R.id.time, bean.createTime)//发布时间

        // Only filled dimensions are joined; length "30" and height "50" with no width give
        // "长：30厘米   高：50厘米".
        var species = ""
        if(!bean.length.isNullOrBlank()){
            species += "长："+bean.length+"厘米   "
        }
        if(!bean.wide.isNullOrBlank()){
            species += "宽："+bean.wide+"厘米   "
        }
        if(!bean.height.isNullOrBlank()){
            species += "高："+bean.height+"厘米"
        }
        helper.setText(R.id.species, species)
        if(bean.allType=="1"){
            helper.setText(R.id.price_list, bean.typeName)
        }else{
            helper.setText(R.id.price_list, "生桩/半成品")
        }

        if(status=="0"){
            helper.setText(R.id.tv_change_status, "下架")
        }else{
            helper.setText(R.id.tv_change_status, "上架")
        }

        // Handlers are attached only while a row binds, so rows bound before a listener is
        // registered get none until they bind again. The listener receives a null parent and view,
        // plus this row's bean and position.
        if (mOnItemViewClickListener != null) {
            for (id in map.keys) {
                helper.getView<View>(id!!).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        map[id]!!.onItemClick(null, null, bean, position)
                    }
                })
            }
        }
    }

    /**
     * Registering the same id again replaces its listener in the map.
     */
    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<BonsaiBean>) {
        mOnItemViewClickListener = onItemClickListener
        map[id] = onItemClickListener
    }
}
