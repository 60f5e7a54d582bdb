/*
 * Binds each recommended supply item to a list row, choosing per item between a product card and
 * an advertisement slot. convert checks for an ad bean. Without one it fills in the title, the
 * first specification, the cover image, the price and the unit. With one it hides the card and
 * puts an AdvertisingLayout view into the ad container. When the constructor's type equals the
 * DICT_TYPE_MM code, the first specification is formatted by getString, which joins getUnit,
 * getParamValue and getParamContent for each entry; otherwise the raw parameter name is shown.
 * Both branches set the visibility of both regions, so a row bound again keeps no state from the
 * other branch.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.bean.SupplyRecommendBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransformTop
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class SupplyRecommendAdapter(
    view: IRecyclerView,
    dataList: List<SupplyRecommendBean>?,
    layoutId: Int,
    private var type: String
) : BaseIRecyclerViewAdapter<SupplyRecommendBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, supplyRecommendBean: SupplyRecommendBean, position: Int) {
        //广告位
        val myBuyLayoutAdv = helper.getView(R.id.layout_advertising) as LinearLayout
        val advbean = supplyRecommendBean.querAdverBean
        if (advbean == null) {//展示供应数据
            helper.setVisible(R.id.layout_content, true)
            myBuyLayoutAdv.visibility = View.GONE
            helper.setText(R.id.title, supplyRecommendBean.productName)
            // Only the first specification is copied into the list, so getString formats at most
            // one entry. A null or empty sellSpeciList leaves the list empty, and getString then
            // returns an empty string.
            if (type == CodeType.DICT_TYPE_MM.code) {
                val myBuyBeanList = ArrayList<SellSpecification>()
                if (supplyRecommendBean.sellSpeciList != null && supplyRecommendBean.sellSpeciList.size > 0) {
                    myBuyBeanList.add(supplyRecommendBean.sellSpeciList[0])
                }
                helper.setText(R.id.tv_suppl_number_massif, getString(myBuyBeanList))
            } else {
                //显示苗木规格
                if (!(supplyRecommendBean.sellSpeciList.size < 1 || supplyRecommendBean.sellSpeciList[0] == null)) {
                    helper.setText(
                        R.id.tv_suppl_number_massif,
                        supplyRecommendBean.sellSpeciList[0].paramName
                    )
                } else {
                    helper.setText(R.id.tv_suppl_number_massif, "")
                }
            }
            //封面图片
            val options = RequestOptions()
            // The corner radius is 5 dp, converted to pixels for the current screen density before
            // it is handed to the crop transform.
            options.transform(
                CenterCropRoundCornerTransformTop(
                    Utils.dp2px(
                        mContext,
                        5f
                    ).toInt()
                )
            )
            // The same drawable is used while loading and when loading fails.
            options.error(R.drawable.img_load_nor)
            options.placeholder(R.drawable.img_load_nor)
            Glide.with(mContext)
                .load(Constants.imgAddress + supplyRecommendBean.imgUrl)
                .apply(options)
                .into(helper.getView<View>(R.id.iv_suppl_number_img) as ImageView)
            //价格
            val price = helper.getView<View>(R.id.suggest_price) as TextView
            val priceist_two = supplyRecommendBean.priceTwo
            val priceist = supplyRecommendBean.price
            // StringUtils combines price and priceTwo into one display string, and the currency
            // sign is put in front of it.
            val popPrice = StringUtils.getFormatPrice(priceist, priceist_two, "")
            price.text = "￥$popPrice"
            //单位
            helper.setText(R.id.tv_suppl_number_unit, "/" + supplyRecommendBean.unit)
        } else {//展示广告数据
            // Views left over from an earlier binding of this row are removed first; without this,
            // each rebind would add another ad view.
            myBuyLayoutAdv.removeAllViews()
            helper.setVisible(R.id.layout_content, false)
            myBuyLayoutAdv.visibility = View.VISIBLE
            val layout = AdvertisingLayout()
            // ADVERT_CODE_5 is the placement code passed to AdvertisingLayout for this list.
            val view = layout.setData(advbean, mContext, CodeType.ADVERT_CODE_5.code)
            myBuyLayoutAdv.addView(view)
        }
    }

    //多规格拼接格式
    private fun getString(list: List<SellSpecification>?): String {
        // A null or empty list gives an empty string, which keeps the substring(1) below from
        // failing on an empty builder.
        if (list == null || list.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        // Each entry is written as a leading comma, then name and colon, then value range, then
        // unit. For example, paramName "Height(cm)" with start 100 and end 150 gives
        // ",Height:100-150cm".
        for (`object` in list) {
            builder.append(
                "," + getUnit((`object`.paramName))
                        + getParamValue(`object`.paramStartValue, `object`.paramEndValue)
                        + getParamContent((`object`.paramName))
            )
        }
        // substring(1) drops the first leading comma, and every remaining comma becomes three
        // spaces. Two entries "A:1cm" and "B:2m" become "A:1cm   B:2m". Any comma inside a name or
        // value is also replaced.
        val str = builder.toString().substring(1)
        return str.replace(",", "   ")
    }

    //规格名称（括号前部分）加冒号
    private fun getUnit(string: String?): String {
        // Keeps the text before the first "(" (the whole string if there is none) and adds a
        // colon. "Height(cm)" gives "Height:", and an empty or null name gives "".
        return if (TextUtils.isEmpty(string)) {
            ""
        } else StringBuilder().append(
            string!!.substringBefore("(")
        ).append(":").toString()
    }

    //规格数值范围
    private fun getParamValue(start: String?, end: String?): String? {
        // Both bounds give "start-end", for example "100-150". With only one bound, that bound is
        // returned alone. With neither, the result is an empty string.
        return if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            "$start-$end"
        } else if (!TextUtils.isEmpty(start)) {
            start
        } else if (!TextUtils.isEmpty(end)) {
            end
        } else {
            ""
        }
    }

    //规格单位（括号内部分）
    private fun getParamContent(string: String?): String {
        // Takes the text between the first "(" and the next ")". "Height(cm)" gives "cm", and a
        // name without "(" gives "". If there is no closing ")", the whole remainder after "(" is
        // kept.
        return if (TextUtils.isEmpty(string)) {
            ""
        } else string!!.substringAfter("(", "").substringBefore(")")
    }

}
