/*
 * Binds SellEntity items to rows of an IRecyclerView list, showing title, time, location, image,
 * formatted price and a specification summary. getString builds the summary by joining, for each
 * SellSpecification, the name before its bracket with a colon, the value or range, and the
 * bracketed text, with three spaces between specs. The type passed at construction picks the row
 * mode: "select" shows the selection icon and hides the operation bar, and any other value does
 * the reverse. Child-view click listeners are kept per view id by setOnItemViewClickListener and
 * attached in convert each time a row is bound.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.utils.StringUtils

class SellEntityAdapter(view: IRecyclerView, dataList: MutableList<SellEntity>, layoutId: Int, private var type: String) : BaseIRecyclerViewAdapter<SellEntity>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, sellEntity: SellEntity, position: Int) {
        helper.setText(R.id.tv_title, sellEntity.productName)
                .setText(R.id.tv_create_time, sellEntity.create_time)
                .setText(R.id.tv_address, sellEntity.province + " " + sellEntity.city)
                .setText(R.id.tv_species, getString(sellEntity.sellSpeciList))
                .setImage(R.id.imageview, Constants.imgAddress + sellEntity.imgUrl!!)

        (helper.getView(R.id.tv_price) as TextView).text = StringUtils.getFormatPrice(sellEntity.price!!, sellEntity.priceTwo!!, sellEntity.unit!!)
        // The field is only a non-null check. map supplies one listener per view id, and each
        // click passes this item and position with the first two arguments null.
        if (mOnItemViewClickListener != null) {
            for (id in map.keys) {
                helper.getView<View>(id).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        map[id]!!.onItemClick(null, null, sellEntity, position)
                    }
                })
            }
        }

        // bool holds the item's selected state and picks the checked or unchecked icon. The icon
        // is set in every mode, even though it is hidden outside select mode.
        if (sellEntity.bool!!) {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_selected)
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_unchecked)
        }
        // This is an exact, case-sensitive match, so only the string "select" turns on select
        // mode.
        if (type == "select") {
            helper.setVisible(R.id.iv_select, true)
            helper.setVisible(R.id.operation_bar_layout, false)
        } else {
            helper.setVisible(R.id.iv_select, false)
            helper.setVisible(R.id.operation_bar_layout, true)
        }

    }

    /**
     * 规格组合
     */
    private fun getString(specList: List<SellSpecification>?): String {
        // Null and empty lists give "", which also keeps substring(1) below from running on an
        // empty builder.
        if (specList == null || specList.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        for (`object` in specList) {

            builder.append(",")
                    .append(getUnit(`object`.paramName))
                    .append(getParamValue(`object`.paramStartValue, `object`.paramEndValue))
                    .append(getParamContent(`object`.paramName))
        }
        // Drops the leading comma of the first spec and puts three spaces between specs. For
        // example, ",高度:50-80cm,冠幅:30" becomes "高度:50-80cm   冠幅:30".
        val string = builder.toString().substring(1).replace(",", "   ")

        return string
    }

    /**
     * 括号前的参数名加冒号
     */
    private fun getUnit(content: String?): String? {
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        val index = content!!.indexOf("(")
        // A name without "(" is kept whole, so "冠幅" gives "冠幅:" while "高度(cm)" gives "高度:".
        return StringBuilder(content.substring(0, if (index < 0) content.length else index)).append(":").toString()
    }

    /**
     * Prefers a start-end range, else whichever single bound is non-empty, else "". So ("50","80")
     * gives "50-80" and ("","30") gives "30".
     */
    private fun getParamValue(paramStartValue: String?, paramEndValue: String?): String? {
        if (!TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
            return "$paramStartValue-$paramEndValue"
        } else if (!TextUtils.isEmpty(paramStartValue)) {
            return paramStartValue
        } else if (!TextUtils.isEmpty(paramEndValue)) {
            return paramEndValue
        }
        return ""
    }

    /**
     * 括号内的内容
     */
    private fun getParamContent(content: String?): String? {
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        val start = content!!.indexOf("(")
        val end = content.indexOf(")")
        // Only a name holding both "(" and ")" yields bracketed text; otherwise nothing follows
        // the value.
        if (start < 0 || end < 0) {
            return ""
        }
        return content.substring(start + 1, end)
    }

    private var mOnItemViewClickListener: OnItemClickListener<SellEntity>? = null
    /**
     * There is one listener per child view id, and a repeated id replaces the earlier listener.
     */
    private val map = HashMap<Int, OnItemClickListener<SellEntity>>()

    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<SellEntity>) {
        this.mOnItemViewClickListener = onItemClickListener

        map.put(id, onItemClickListener)
    }

}
