/*
 * Binds fruit purchase-list rows, and each row is either a listing or an advert. A bean without
 * querAdverBean shows layout_content with the name, publish time, classify as the price title, a
 * price range formatted by StringUtils.getFormatPrice, and the province and city. A bean with
 * querAdverBean hides the content and fills layout_adver with an AdvertisingLayout view built from
 * ADVERT_CODE_1.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.StringUtils

class FruitsBuyListAdapter : BaseIRecyclerViewAdapter<FruitsBean> {

    constructor(view: IRecyclerView, dataList: List<FruitsBean>, layoutId: Int) : super(view, dataList, layoutId)

    override fun convert(helper: ViewHolderHelper, bean: FruitsBean, position: Int) {
        if (bean.querAdverBean == null) {
            helper.setVisible(R.id.layout_content, true)
            // layout_adver is hidden here for listings and is reused as the ad view container for
            // advert rows.
            helper!!.setVisible(R.id.layout_adver, false)

            helper.setText(R.id.tv_name, bean.productName)
                .setText(R.id.tv_publish_time, bean.createTime)

            helper.setText(R.id.tv_price_title, bean.classify)

            // The price block is hidden only when both prices are blank. A null price reaching the
            // else branch is passed on as an empty string.
            if (bean.price.isNullOrBlank() && bean.priceTwo.isNullOrBlank()) {
                helper.setVisible(R.id.layout_price,false)
            }else{
                helper.setVisible(R.id.layout_price,true)
                var  formatPrice = StringUtils.getFormatPrice(bean.price ?: "", bean.priceTwo ?: "","").toString()
                helper.setText(R.id.tv_price,formatPrice)
            }

            // When no province is set, INVISIBLE keeps the address title's space in the row and
            // the address text is cleared. Otherwise province and city are shown two spaces apart.
            if (TextUtils.isEmpty(bean.province)) {
                val tvProvince = helper.getView<View>(R.id.tv_suggest_address_title)
                tvProvince.visibility = View.INVISIBLE
                helper.setText(R.id.tv_suggest_address, "")
            } else {
                val tvProvince = helper.getView<View>(R.id.tv_suggest_address_title)
                tvProvince.visibility = View.VISIBLE
                helper.setText(R.id.tv_suggest_address, bean.province + "  " + bean.city)
            }
        } else {
            helper.setVisible(R.id.layout_content, false)
            helper!!.setVisible(R.id.layout_adver, true)
            var layout: LinearLayout = helper.getView(R.id.layout_adver)
            // The slot is emptied before each add, because a recycled row would otherwise keep
            // earlier ad views next to the new one.
            layout.removeAllViews()
            var data: AdvertisingLayout = AdvertisingLayout()
            layout.addView(data.setData(bean.querAdverBean!!, mContext, CodeType.ADVERT_CODE_1.code))
        }
    }
}
