/*
 * Lists specification categories as toggles: each tap flips that bean's isBool flag and redraws,
 * so any number of entries can be selected at once. convert draws the selected state as a green
 * shape with white text and the unselected state as a white shape with dark text.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import android.view.View

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SpecificationBean

/**
 * 规格调整适配器
 */
class SpecificationSelectAdapter(view: IRecyclerView, dataList: List<SpecificationBean>, layoutId: Int) : BaseIRecyclerViewAdapter<SpecificationBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, specificationBean: SpecificationBean, position: Int) {
        helper.setText(R.id.tv_name, specificationBean.category_name)
        if (specificationBean.isBool) {
            helper.setBackgroundDrawable(R.id.tv_name, R.drawable.shape_rectangle_green_3)
            helper.setTextColor(R.id.tv_name, R.color.white)
        } else {
            helper.setBackgroundDrawable(R.id.tv_name, R.drawable.shape_rectangle_white_graye6_3)
            helper.setTextColor(R.id.tv_name, R.color.black_4d)
        }

        helper.setOnClickListener(R.id.tv_name, object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The flag lives on the bean itself, so the caller reads the selections back from
                // the list it passed in.
                specificationBean.isBool = !specificationBean.isBool
                notifyDataSetChanged()
            }

        })

    }
}
