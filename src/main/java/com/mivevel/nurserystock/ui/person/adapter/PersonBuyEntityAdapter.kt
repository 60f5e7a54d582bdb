/*
 * Binds each BuyEntity to one row of an IRecyclerView list, showing title, creation time, quantity
 * with unit, a location line and a one-line summary of its specifications. getString builds the
 * summary from each BuySpecification by joining three parts: getUnit gives the name before the
 * bracket plus a colon, getParamValue gives a single value or a start-end range, and
 * getParamContent gives the text inside the brackets. Click listeners for child views are kept by
 * view id through setOnItemViewClickListener. convert attaches them each time a row is bound, so
 * only rows bound after registration get them.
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

class PersonBuyEntityAdapter(view: IRecyclerView, dataList: List<BuyEntity>, layoutId: Int)
    : BaseIRecyclerViewAdapter<BuyEntity>(view, dataList, layoutId) {
    /**
     * Every view is set on each call, and the address is cleared explicitly, so a recycled row
     * never keeps text from the item it showed before.
     */
    override fun convert(helper: ViewHolderHelper, buyEntity: BuyEntity, position: Int) {
        helper.setText(R.id.tv_title, buyEntity.productName)
                .setText(R.id.tv_create_time, buyEntity.create_time)
        // Quantity and unit are joined with no space, and a null or empty unit becomes "". For
        // example, num 100 with unit "kg" shows "数量:100kg", and with no unit it shows "数量:100".
        helper.setText(R.id.tv_suggest_number, String.format("数量:%1\$s%2\$s", buyEntity.num,
                if (TextUtils.isEmpty(buyEntity.unit)) "" else buyEntity.unit))
                .setText(R.id.species, getString(buyEntity.buySpeciList))

        // The address is written only when province is non-empty; otherwise this view is cleared.
        if (!TextUtils.isEmpty(buyEntity.province)) {
            helper.setText(R.id.tv_suggest_address, buyEntity.province + "  " + buyEntity.city)
        } else {
            helper.setText(R.id.tv_suggest_address, "")
        }

        // mOnItemViewClickListener only serves as a flag that some listener was registered. The
        // listeners actually called come from map, one per view id, and each click passes this
        // row's item and position with the first two arguments null.
        if (mOnItemViewClickListener != null) {
            for (id in map.keys) {
                helper.getView<View>(id).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        map[id]!!.onItemClick(null, null, buyEntity, position)
                    }
                })
            }
        }
    }

    /**
     * 规格组合
     */
    private fun getString(specList: List<BuySpecification>?): String {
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
        // Every spec adds a leading comma, so substring(1) drops the first one and the remaining
        // commas turn into two spaces. For example, specs 高度(cm) with 50-80 and 冠幅 with only an
        // end of 30 give ",高度:50-80cm,冠幅:30", which becomes "高度:50-80cm  冠幅:30".
        val string = builder.toString().substring(1).replace(",", "  ")

        return string
    }

    /**
     * 括号前的参数名加冒号
     */
    private fun getUnit(content: String?): String? {
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        // For example, "高度(cm)" gives "高度:"; a name without "(" is used whole.
        val index = content!!.indexOf("(")
        if (index < 0) {
            return "$content:"
        }
        return StringBuilder(content.substring(0, index)).append(":").toString()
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
        // A name with no "(" carries no bracketed text, so nothing is appended after the value.
        val start = content!!.indexOf("(")
        if (start < 0) {
            return ""
        }
        val end = content.indexOf(")")
        return content.substring(start + 1, end)
    }

    private var mOnItemViewClickListener: OnItemClickListener<BuyEntity>? = null
    /**
     * Listeners are keyed by child view id, and registering the same id again replaces the earlier
     * listener. convert walks these keys to wire clicks.
     */
    private val map = HashMap<Int, OnItemClickListener<BuyEntity>>()

    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<BuyEntity>) {
        this.mOnItemViewClickListener = onItemClickListener

        map.put(id, onItemClickListener)
    }
}
