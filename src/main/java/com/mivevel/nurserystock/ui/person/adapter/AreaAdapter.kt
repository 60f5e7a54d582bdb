/*
 * Binds one county or district row. The area name goes into textview, coloured green_color when
 * its status flag is set and black_4d otherwise. Rows with a null helper or bean are left unbound.
 */
package com.mivevel.nurserystock.ui.person.adapter

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.AddressBean

/**
 * 县 区 适配器
 */
class AreaAdapter(view:IRecyclerView, dataList:MutableList<AddressBean.CityBean.AreaBean>, layoutId:Int
                  ) :BaseIRecyclerViewAdapter<AddressBean.CityBean.AreaBean>(view,dataList,layoutId){

    override fun convert(helper: ViewHolderHelper?, bean: AddressBean.CityBean.AreaBean?, position: Int) {
        if(helper!=null&&bean!=null){
            helper.setText(R.id.textview,bean.name)
            helper.setTextColor(R.id.textview,if(bean.status)R.color.green_color else R.color.black_4d)
        }
    }
}
