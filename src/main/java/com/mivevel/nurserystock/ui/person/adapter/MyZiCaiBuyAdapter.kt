/*
 * Binds BuyEntity rows for the user's purchase requests: product name, creation time, a quantity
 * line, the first specification name and an address. Each optional field writes an empty string
 * when absent, so a recycled row keeps no stale text. Click handlers registered through
 * setOnItemViewClickListener are attached to their child views on every bind with that row's
 * entity and position.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.text.TextUtils
import android.view.View

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.BuySpecification

class MyZiCaiBuyAdapter(view: IRecyclerView, dataList: List<BuyEntity>, layoutId: Int) :
        BaseIRecyclerViewAdapter<BuyEntity>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, buyEntity: BuyEntity, position: Int) {
        helper.setText(R.id.tv_name, buyEntity.productName)
                .setText(R.id.tv_time_start, buyEntity.create_time)
                .setText(R.id.tv_suggest_number, String.format("数量:%1\$s%2\$s", buyEntity.num, if (TextUtils.isEmpty(buyEntity.unit)) "" else buyEntity.unit))

        val specifications: List<BuySpecification>? = buyEntity.buySpeciList
        // Only the first specification's paramName is shown; a null or empty list clears the view.
        if (specifications != null && !specifications.isEmpty()) {
            helper.setText(R.id.species, specifications[0].paramName)
        } else {
            helper.setText(R.id.species, "")
        }
        // When province is empty, the address view is cleared.
        if (!TextUtils.isEmpty(buyEntity.province)) {
            // Province and city are separated by two spaces.
            helper.setText(R.id.tv_suggest_address, buyEntity.province + "  " + buyEntity.city)
        } else {
            helper.setText(R.id.tv_suggest_address, "")
        }

        //设置item子控件点击事件
        if (mOnItemViewClickListener != null) {
            for (resId in map.keys) {
                // Each bind rebinds every registered id, so the click carries the entity and
                // position of the row currently shown.
                helper.getView<View>(resId).setOnClickListener { map[resId]!!.onItemClick(null, null,buyEntity, position) }
            }
        }
    }

    /**
     *item内部的控件点击事件
     */
    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<BuyEntity>) {
        // The field only gates binding in convert; registering the same id again replaces its
        // listener.
        this.mOnItemViewClickListener = onItemClickListener
        map[id] = onItemClickListener
    }

    private var mOnItemViewClickListener: OnItemClickListener<BuyEntity>? = null
    private val map = HashMap<Int, OnItemClickListener<BuyEntity>>()
}
