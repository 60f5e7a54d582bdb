/*
 * Binds BonsaiBean items in a recycler list where each row shows either a product listing or an
 * advertisement, chosen by whether querAdverBean is set. Both kinds of row share one item layout
 * and switch which of its two sub-layouts is visible. Each branch sets both visibilities on every
 * bind because a recycled holder keeps the state of the row it showed before. Advertisement rows
 * are rebuilt through AdvertisingLayout with ADVERT_CODE_1.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout

class BonsaiBuyListAdapter(
        view: IRecyclerView, dataList: MutableList<BonsaiBean>,
        layoutId: Int
) : BaseIRecyclerViewAdapter<BonsaiBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: BonsaiBean, position: Int) {
        val adverBean = bean.querAdverBean
        if (adverBean == null) {
            helper.setVisible(R.id.layout_item_bonsai_list, true)
            helper.setVisible(R.id.layout_adver, false)
            helper.setText(R.id.tv_bonsai_name, bean.productName)
                    .setText(R.id.product_time, bean.createTime)

            // Builds the size line from only the dimensions present: length "30", blank wide and
            // height "50" give "长：30厘米   高：50厘米", and if all three are blank the result is an
            // empty string.
            var species: String? = ""
            if (!bean.length.isNullOrBlank()) {
                species += "长：" + bean.length + "厘米   "
            }
            if (!bean.wide.isNullOrBlank()) {
                species += "宽：" + bean.wide + "厘米   "
            }
            if (!bean.height.isNullOrBlank()) {
                species += "高：" + bean.height + "厘米"
            }
            helper.setText(R.id.species, species)
            // Only an allType of exactly "1" shows the bean's own typeName; any other value,
            // including null, shows the fixed label.
            if (bean.allType == "1") {
                helper.setText(R.id.tv_bonsai_model, bean.typeName)

            } else {
                helper.setText(R.id.tv_bonsai_model, "生桩/半成品")

            }

            // INVISIBLE is used so the title still takes up its space, and the address text is
            // cleared so a recycled row does not keep an old location.
            if (TextUtils.isEmpty(bean.province)) {
                helper.getView<View>(R.id.tv_suggest_address_title).visibility = View.INVISIBLE
                helper.setText(R.id.tv_suggest_address, "")
            } else {
                helper.getView<View>(R.id.tv_suggest_address_title).visibility = View.VISIBLE
                helper.setText(R.id.tv_suggest_address, bean.province + "  " + bean.city)
            }
        } else {

            helper.setVisible(R.id.layout_item_bonsai_list, false)
            helper.setVisible(R.id.layout_adver, true)
            val layout = helper.getView<LinearLayout>(R.id.layout_adver)
            // Clearing first is needed because a recycled holder may already contain an earlier
            // advertisement; without it, views would stack up.
            layout.removeAllViews()
            val al = AdvertisingLayout()
            val view = al.setData(adverBean, mContext, CodeType.ADVERT_CODE_1.code)
            layout.addView(view)
        }
    }


}
