/*
 * Binds supply entries to list rows, each shown either as a product card or as an advertisement,
 * depending on whether querAdverBean is set. For a product it fills the title, time, location,
 * formatted price, first specification, unit and rounded cover image. Its type field decides
 * whether the time or a recommend sign is shown. The sellTag passed to the constructor applies to
 * every row and alone controls iv_recommend. Advertisements use placement code ADVERT_CODE_2
 * inside layout_adver, and each branch sets the visibility of both regions.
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
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class ZiCaiSupplyListAdapter(
    view: IRecyclerView,
    dataList: List<SellEntity>,
    layoutId: Int,
    private val sellTag: String
) : BaseIRecyclerViewAdapter<SellEntity>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, sellEntity: SellEntity, position: Int) {
        if (sellEntity.querAdverBean == null) {
            helper.setVisible(R.id.layout_content, true)
            helper.setVisible(R.id.layout_adver, false)
            helper.setText(R.id.title, sellEntity.productName)
                .setText(R.id.time, sellEntity.create_time)
                .setText(R.id.tv_suppl_number, sellEntity.province + " " + sellEntity.city)
            val text_price = helper.getView<TextView>(R.id.suggest_price)
            // price and priceTwo must both be non-null here; the !! assertions throw
            // NullPointerException otherwise. StringUtils then joins them into one display string.
            val price = sellEntity.price!!
            val priceTwo = sellEntity.priceTwo!!
            val sellPrice = StringUtils.getFormatPrice(price, priceTwo, "")
            text_price.text = sellPrice
            // sellSpeciList is read without a null check, so it must be non-null. An empty list
            // clears the field instead of keeping the previous row's text.
            if (sellEntity.sellSpeciList.isNotEmpty()) {
                helper.setText(R.id.tv_suppl_number_massif, sellEntity.sellSpeciList[0].paramName)
            } else {
                helper.setText(R.id.tv_suppl_number_massif, "")
            }
            // The unit gets a leading slash only when present, for example "kg" becomes "/kg". An
            // empty unit clears the field.
            if (TextUtils.isEmpty(sellEntity.unit)) {
                helper.setText(R.id.tv_suppl_number_unit, "")
            } else {
                val unit = "/" + sellEntity.unit!!
                helper.setText(R.id.tv_suppl_number_unit, unit)
            }
            // Rounded corners of 5 dp are converted to pixels. The same drawable is used as
            // placeholder and on error.
            val options = RequestOptions().transform(
                CenterCropRoundCornerTransform(
                    Utils.dp2px(mContext, 5F).toInt()
                )
            )
                .error(R.drawable.img_load_nor_gg)
                .placeholder(R.drawable.img_load_nor_gg)
            Glide.with(mContext)
                .load(Constants.imgAddress + sellEntity.imgUrl!!)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.iv_suppl_number_img))
            // Type 1 hides the time and shows the recommend sign; any other type does the
            // opposite. tv_suppl_collect is hidden in both branches.
            if (sellEntity.type == 1) {
                helper.setVisible(R.id.tv_suppl_collect, false)
                helper.setVisible(R.id.time, false)
                helper.setVisible(R.id.tv_recommend_sign, true)
                helper.setOnClickListener(R.id.tv_suppl_collect, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }
                })
            } else {
                helper.setVisible(R.id.tv_suppl_collect, false)
                helper.setVisible(R.id.time, true)
                helper.setVisible(R.id.tv_recommend_sign, false)
            }
            // The comparison is exact and case-sensitive: only "Y" shows iv_recommend, and every
            // other tag hides it.
            if (sellTag == "Y") {
                helper.setVisible(R.id.iv_recommend, true)
            } else {
                helper.setVisible(R.id.iv_recommend, false)
            }
        } else {
            helper.setVisible(R.id.layout_content, false)
            helper.setVisible(R.id.layout_adver, true)
            val layoutAdver = helper.getView<LinearLayout>(R.id.layout_adver)
            // Removes ad views from an earlier binding before adding the new one, so a reused row
            // holds only one advertisement.
            layoutAdver.removeAllViews()
            val layout = AdvertisingLayout()
            val view = layout.setData(
                sellEntity.querAdverBean!!,
                mContext, CodeType.ADVERT_CODE_2.code
            )
            layoutAdver.addView(view)
        }
    }

}
