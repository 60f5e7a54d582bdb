/*
 * Binds BuyEntity items for a purchase-request list in which each row is either a request or an
 * advertisement, depending on whether querAdverBean is set. Request rows show name, time, quantity
 * with unit, the first spec entry, an optional location and an optional read-only star rating.
 * Advertisement rows hide the request sub-layout and rebuild the advertisement through
 * AdvertisingLayout with ADVERT_CODE_1. Every optional part is shown or hidden explicitly on each
 * bind, because holders are recycled.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.customview.StarBar
import com.mivevel.nurserystock.utils.StringUtils

class BuyHallAdapter(view: IRecyclerView, dataList: MutableList<BuyEntity>, layoutId: Int) : BaseIRecyclerViewAdapter<BuyEntity>(view, dataList, layoutId) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: ViewHolderHelper, buyEntity: BuyEntity, position: Int) {
        val adverBean = buyEntity.querAdverBean
        if (adverBean == null) {
            helper.setVisible(R.id.layout_item_bonsai_list, true)
            helper.setVisible(R.id.layout_adver, false)
            // A null or empty unit is shown as an empty string, and the quantity is turned into
            // text with toString.
            helper.setText(R.id.title, buyEntity.productName)
                    .setText(R.id.product_time, buyEntity.create_time)
                    .setText(R.id.tv_suggest_number_unit, if (TextUtils.isEmpty(buyEntity.unit)) "" else buyEntity.unit)
                    .setText(R.id.tv_suggest_number, buyEntity.num.toString())


            // Only the first spec entry is shown. A null or empty list clears the species
            // text.
            val spicesList = buyEntity.buySpeciList
            if (spicesList != null && spicesList.size > 0) {
                helper.setText(R.id.species, StringUtils.getString(spicesList[0]))
            } else {
                helper.setText(R.id.species, "")
            }
            // With no province, the title is hidden with INVISIBLE so the layout keeps its space,
            // and the address is cleared. Otherwise, province and city are joined with two spaces.
            if (TextUtils.isEmpty(buyEntity.province)) {
                helper.getView<View>(R.id.tv_suggest_address_title).visibility = View.INVISIBLE
                helper.setText(R.id.tv_suggest_address, "")
            } else {
                helper.getView<View>(R.id.tv_suggest_address_title).visibility = View.VISIBLE
                helper.setText(R.id.tv_suggest_address, buyEntity.province + "  " + buyEntity.city)
            }


            //设置购买星级
            if (buyEntity.starLevel.isNullOrEmpty() || buyEntity.starLevel == "0") {
                // A null, empty or "0" star level hides both the bar and its title.
                helper.setVisible(R.id.starbar, false)
                helper.setVisible(R.id.tv_starbar_title, false)
            } else {
                // starLevel must hold a whole number here, because toInt throws on any other text;
                // "3", for example, gives setRating(3).
                val level = buyEntity.starLevel!!
                val starNum = level.toInt()
                val starBar = helper.getView<StarBar>(R.id.starbar)
                starBar.clickAble = false //false不可以点击打分星级，否则可以打分
                starBar.setRating(starNum)
                // Both views are made visible again on purpose, because a recycled holder may have
                // had them hidden by an earlier row with no rating.
                helper.setVisible(R.id.starbar, true)
                helper.setVisible(R.id.tv_starbar_title, true)

            }

        } else {
            helper.setVisible(R.id.layout_item_bonsai_list, false)
            helper.setVisible(R.id.layout_adver, true)
            val layout = helper.getView<LinearLayout>(R.id.layout_adver)
            // Clearing first keeps a recycled holder from stacking a new advertisement on top of
            // an old one.
            layout.removeAllViews()
            val al = AdvertisingLayout()
            val view = al.setData(adverBean, mContext, CodeType.ADVERT_CODE_1.code)
            layout.addView(view)
        }
    }
}
