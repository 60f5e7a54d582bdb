/*
 * Binds each FruitsBean to a list row, showing either a product card or, when querAdverBean is
 * set, an advertisement in its place. Product rows fill in the name, time, location, formatted
 * price range and description. They also load a rounded-corner image with Glide from
 * Constants.imgAddress plus the bean's imgUrl. Advert rows empty the layout_adver container and
 * insert a new AdvertisingLayout view built with ADVERT_CODE_2.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

/**果树香木列表**/
class FruitsSupplyListAdapter(view: IRecyclerView, dataList: MutableList<FruitsBean>, layoutId: Int) : BaseIRecyclerViewAdapter<FruitsBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: FruitsBean, position: Int) {
        // Both branches set the visibility of tv_top_out and layout_adver, so a reused row never
        // keeps the layout of the item it showed before.
        if (bean.querAdverBean == null) {
            helper.setVisible(R.id.tv_top_out,true)
            helper.setVisible(R.id.layout_adver,false)

            helper.setText(R.id.tv_name, bean.productName)
                    .setText(R.id.tv_time, bean.createTime)
                    .setText(R.id.tv_location, bean.province + " " + bean.city)
            // A null price or priceTwo is passed on as an empty string.
            helper.getView<TextView>(R.id.suggest_price).text = StringUtils.getFormatPrice(bean.price ?: "", bean.priceTwo ?: "", "")
            helper.setText(R.id.tv_des, bean.categoryDescription)
            // The corner radius is 5 dp converted to pixels, and the same drawable serves as
            // placeholder while loading and as the error image on failure.
            val imgTransfor = RequestOptions().transform(CenterCropRoundCornerTransform(Utils.dp2px(mContext, 5.0f).toInt()))
                    .error(R.drawable.img_load_nor_gg)
                    .placeholder(R.drawable.img_load_nor_gg)
            // imgUrl must be non-null here; the !! throws a NullPointerException otherwise.
            Glide.with(mContext).load(Constants.imgAddress + bean.imgUrl!!).apply(imgTransfor).into(helper.getView<ImageView>(R.id.iv_img))

            // Fruit rows never show the more button or the recommend sign, and the time is always
            // visible.
            helper.setVisible(R.id.tv_more, false)
            helper.setVisible(R.id.tv_time,true)
            helper.setVisible(R.id.tv_recommend_sign,false)
        }else{
            helper.setVisible(R.id.tv_top_out,false)
            helper.setVisible(R.id.layout_adver,true)
            var linear = helper.getView<LinearLayout>(R.id.layout_adver)
            // Old children are removed first so adverts do not pile up when the row is bound
            // again.
            linear.removeAllViews()
            linear.addView(AdvertisingLayout().setData(bean.querAdverBean!!,mContext,CodeType.ADVERT_CODE_2.code))
        }
    }
}
