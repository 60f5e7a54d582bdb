/*
 * Binds each purchase-recommendation row in an IRecyclerView, switching the row between its
 * content layout and an advertising slot depending on whether the bean carries querAdverBean. The
 * type given to the constructor picks the specification text. For DICT_TYPE_MM the first
 * specification goes through getString, which joins the results of getUnit, getParamValue and
 * getParamContent into text like 高度：100-150cm. Other types show that specification's raw
 * paramName. Advert rows are filled by AdvertisingLayout with ADVERT_CODE_5.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BuyRecommendBean
import com.mivevel.nurserystock.bean.BuySpecification
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout

/**
 *     建议书
 */
class BuyRecommendAdapter : BaseIRecyclerViewAdapter<BuyRecommendBean> {
    /**
     * Set once in the constructor and read on every bind to choose the specification format.
     */
    private var type: String = ""

    constructor(view: IRecyclerView, dataList: List<BuyRecommendBean>, layoutId: Int ,type : String) : super(view, dataList, layoutId) {
        this.type = type
    }

    override fun convert(helper: ViewHolderHelper, buyEntity: BuyRecommendBean, position: Int) {
        var layout: LinearLayout = helper.getView(R.id.layout_advertising)
        if (buyEntity.querAdverBean == null) {
            helper.setVisible(R.id.layout_content,true)
            layout.visibility = View.GONE
            helper
                    .setText(R.id.tv_goods_name, buyEntity.productName)
                    .setText(R.id.tv_suggest_number_unit, if (TextUtils.isEmpty(buyEntity.unit)) "" else buyEntity.unit)
                    .setText(R.id.tv_suggest_number, buyEntity.num.toString() + "")
            // For DICT_TYPE_MM only the first specification is formatted. Other types show its raw
            // paramName, or clear the view when the list is empty.
            if (type == CodeType.DICT_TYPE_MM.code) {
                // Holds at most the first specification, so getString never joins more than one
                // entry here. An empty list makes it return an empty string.
                val list = ArrayList<BuySpecification>()
                if (buyEntity.buySpeciList != null && buyEntity.buySpeciList.size > 0) {
                    list.add(buyEntity.buySpeciList[0])
                }
                helper.setText(R.id.species, getString(list))
            } else {
                if (buyEntity.buySpeciList != null && buyEntity.buySpeciList.size >= 1 && buyEntity.buySpeciList[0] != null) {
                    helper.setText(R.id.species,  buyEntity.buySpeciList[0].paramName)
                } else {
                    helper.setText(R.id.species, "")
                }
            }

            // INVISIBLE rather than GONE keeps the title's space in the row while the address text
            // is cleared. Otherwise province and city are shown two spaces apart.
            if (TextUtils.isEmpty(buyEntity.province)) {
                val tvProvince = helper.getView<View>(R.id.tv_suggest_address_title)
                tvProvince.visibility = View.INVISIBLE
                helper.setText(R.id.tv_suggest_address, "")
            } else {
                val tvProvince = helper.getView<View>(R.id.tv_suggest_address_title)
                tvProvince.visibility = View.VISIBLE
                helper.setText(R.id.tv_suggest_address, buyEntity.province + "  " + buyEntity.city)
            }
        } else {
            // Row views are recycled, so the slot is emptied before a fresh ad view is added.
            // Without this, ad views from earlier binds would pile up in the same LinearLayout.
            layout.removeAllViews()
            helper.setVisible(R.id.layout_content,false)
            layout.visibility = View.VISIBLE
            var data : AdvertisingLayout = AdvertisingLayout()
            layout.addView(data.setData(buyEntity.querAdverBean,mContext, CodeType.ADVERT_CODE_5.code))
        }
    }


    /**
     * 拼接苗木规格
     * @param list
     * @return
     */
    private fun getString(list: List<BuySpecification>?): String {
        if (list == null || list.isEmpty()) return ""
        val sb = StringBuilder()
        for (specification in list) {
            sb.append(",").append(getUnit(specification.paramName))
                    .append(getParamValue(specification.paramStartValue ?: "", specification.paramEndValue ?: ""))
                    .append(getParamContent(specification.paramName))
        }
        // The loop writes a comma before each entry, so substring(1) drops the leading one and the
        // remaining commas become two spaces, including any comma inside a name or value. For
        // example, 高度(cm) from 100 to 150 gives ",高度：100-150cm" and then "高度：100-150cm".
        return sb.toString().substring(1).replace(",", "  ")
    }

    private fun getUnit(paramName: String?): String {
        var str = ""
        if (TextUtils.isEmpty(paramName)) return str
        // Keeps the label before the first parenthesis, so 高度(cm) becomes 高度：. A name with no
        // parenthesis is used whole.
        str = paramName!!.substringBefore("(") + "："
        return str
    }

    /**
     * Gives start-end when both are set and otherwise whichever end is non-empty, so ("80", "")
     * yields 80. Two empty ends give an empty string.
     */
    private fun getParamValue(paramValue1: String, paramValue2: String): String {
        var paramValue = ""
        if (!TextUtils.isEmpty(paramValue1) && !TextUtils.isEmpty(paramValue2)) {
            paramValue = paramValue1 + "-" + paramValue2
        } else if (!TextUtils.isEmpty(paramValue1)) {
            paramValue = paramValue1
        } else if (!TextUtils.isEmpty(paramValue2)) {
            paramValue = paramValue2
        }
        return paramValue
    }

    private fun getParamContent(paramName: String?): String {
        var str = ""
        if (TextUtils.isEmpty(paramName)) return str
        // Takes the unit inside the parentheses, so 高度(cm) gives cm. With no "(" the empty default
        // gives an empty string, and with no ")" the rest of the name is kept.
        str = paramName!!.substringAfter("(", "").substringBefore(")")
        return str
    }
}
