/*
 * Binds BonsaiBean items for a supply list in which each row is either a product listing or an
 * advertisement, depending on whether querAdverBean is set. Listing rows fill in name, time,
 * location, price, a size line built from the dimensions present, and a rounded thumbnail loaded
 * with Glide. Advertisement rows hide the listing sub-layout and rebuild the advertisement through
 * AdvertisingLayout with ADVERT_CODE_2. Both branches set the visibility of both sub-layouts
 * because holders are recycled between the two kinds of row.
 */
package com.mivevel.nurserystock.ui.home.adapter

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
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class BonsaiSupplyListAdapter(
        view: IRecyclerView,
        dataList: MutableList<BonsaiBean>, layoutId: Int
) : BaseIRecyclerViewAdapter<BonsaiBean>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper, bean: BonsaiBean, position: Int) {
        val adverBean = bean.querAdverBean
        if (adverBean == null) {
            helper.setVisible(R.id.layout_item_bonsai_list, true)
            helper.setVisible(R.id.layout_adver, false)


            // The address is always joined as province, one space, city, with no empty check. Both
            // price and priceTwo must be non-null here, because the !! operators throw otherwise.
            helper.setText(R.id.tv_bonsai_name, bean.productName)
                    .setText(R.id.product_time, bean.createTime)
                    .setText(R.id.tv_suggest_address, bean.province + " " + bean.city)
            (helper.getView<TextView>(R.id.suggest_price)).text =
                    StringUtils.getFormatPrice(bean.price!!, bean.priceTwo!!, "")

            // Same rule as the size line in the buy list: only non-blank dimensions are added, so
            // length "20" alone gives "长：20厘米   ", and an all-blank bean gives "".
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
            helper.setText(R.id.bonsai_specification, species)

            // The corner radius is 5 dp converted to pixels. The image URL is Constants.imgAddress
            // followed by imgUrl, which must be non-null or the !! throws.
            val options = RequestOptions()
                    .transform(CenterCropRoundCornerTransform(Utils.dp2px(mContext, 5f).toInt()))//圆角设置
                    .error(R.drawable.img_load_nor_gg)             //错误显示
                    .placeholder(R.drawable.img_load_nor_gg)        //加载时显示
            //加载图片
            Glide.with(mContext).load(Constants.imgAddress + bean.imgUrl!!).apply(options)
                    .into(helper.getView<View>(R.id.iv_img) as ImageView)

            // These three visibilities are set on every bind whatever the bean holds, so every
            // supply row shows the time and hides the other two markers.
            helper.setVisible(R.id.font_iswhat, false)
            helper.setVisible(R.id.product_time, true)
            helper.setVisible(R.id.tv_recommend_sign, false)

        } else {
            helper.setVisible(R.id.layout_item_bonsai_list, false)
            helper.setVisible(R.id.layout_adver, true)
            val layout = helper.getView<LinearLayout>(R.id.layout_adver)
            // Removes any advertisement view left from an earlier bind before adding the new one,
            // so a recycled row shows exactly one.
            layout.removeAllViews()
            val al = AdvertisingLayout()
            val view = al.setData(adverBean, mContext, CodeType.ADVERT_CODE_2.code)
            layout.addView(view)
        }

    }


}
