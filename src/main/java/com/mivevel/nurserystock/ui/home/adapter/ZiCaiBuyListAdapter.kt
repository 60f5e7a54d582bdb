/*
 * Binds purchase-request entries to list rows, where each entry is either a purchase card or an
 * advertisement, depending on whether querAdverBean is set. For a purchase it fills the title,
 * time, quantity and unit, the first specification name, the address and an optional star rating.
 * For an advertisement it hides the card and puts an AdvertisingLayout view with placement code
 * ADVERT_CODE_1 into layout_adver. Each branch sets the visibility of both regions, so a reused
 * row does not show leftovers from the other kind.
 */
package com.mivevel.nurserystock.ui.home.adapter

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

class ZiCaiBuyListAdapter(
    view: IRecyclerView,
    dataList: List<BuyEntity>,
    layoutId: Int
) : BaseIRecyclerViewAdapter<BuyEntity>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, buyEntity: BuyEntity, position: Int) {
        if (buyEntity.querAdverBean == null) {
            helper.setVisible(R.id.layout_content, true)
            helper.setVisible(R.id.layout_adver, false)
            // The calls are chained because setText returns the helper. The numeric quantity is
            // shown through toString, and a missing unit becomes an empty string.
            helper.setText(R.id.title, buyEntity.productName)
                .setText(R.id.time, buyEntity.create_time)
                .setText(
                    R.id.tv_suggest_number_unit,
                    if (TextUtils.isEmpty(buyEntity.unit)) "" else buyEntity.unit
                )
                .setText(R.id.tv_suggest_number, buyEntity.num.toString())
            val list = buyEntity.buySpeciList
            // Only the first buy specification's name is shown. A null or empty list clears the
            // field.
            if (null != list && list.isNotEmpty()) {
                helper.setText(R.id.species, list[0].paramName)
            } else {
                helper.setText(R.id.species, "")
            }
            // A missing province hides the address label with INVISIBLE rather than GONE, so the
            // label still takes up its space in the layout. When a province is present, city is
            // appended after two spaces without its own check.
            if (TextUtils.isEmpty(buyEntity.province)) {
                val align = helper.getView<View>(R.id.tv_suggest_address_title)
                align.visibility = View.INVISIBLE
                helper.setText(R.id.tv_suggest_address, "")
            } else {
                val align = helper.getView<View>(R.id.tv_suggest_address_title)
                align.visibility = View.VISIBLE
                helper.setText(
                    R.id.tv_suggest_address,
                    buyEntity.province + "  " + buyEntity.city
                )
            }
            // An empty starLevel or the value "0" hides both the star bar and its title. Any other
            // value must be an integer string, because toInt throws NumberFormatException
            // otherwise; "3", for example, sets a rating of 3.
            if (TextUtils.isEmpty(buyEntity.starLevel) || buyEntity.starLevel == "0") {
                helper.setVisible(R.id.starbar, false)
                helper.setVisible(R.id.tv_starbar_title, false)
            } else {
                val starLeavel = buyEntity.starLevel!!.toInt()
                val starBar = helper.getView<StarBar>(R.id.starbar)
                starBar.setClickAble(false)
                starBar.setRating(starLeavel)
                helper.setVisible(R.id.starbar, true)
                helper.setVisible(R.id.tv_starbar_title, true)
            }
        } else {
            helper.setVisible(R.id.layout_content, false)
            helper.setVisible(R.id.layout_adver, true)
            val layoutAdver = helper.getView<LinearLayout>(R.id.layout_adver)
            // Clears any ad view added by an earlier binding of this row, so ads do not pile up
            // when the row is reused.
            layoutAdver.removeAllViews()
            val layout = AdvertisingLayout()
            val view = layout.setData(
                buyEntity.querAdverBean!!,
                mContext, CodeType.ADVERT_CODE_1.code
            )
            layoutAdver.addView(view)
        }
    }

}
