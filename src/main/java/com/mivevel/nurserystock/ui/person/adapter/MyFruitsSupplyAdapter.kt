/*
 * Binds FruitsBean rows for the user's fruit supply list: title, creation time, formatted price
 * range, category description, a rounded-corner image and a shelf-status button label. Rows that
 * carry a querAdverBean are left untouched by convert. Click handlers registered through
 * setOnItemViewClickListener are attached to their child views on each bind, and each one receives
 * the row's bean and position.
 */
package com.mivevel.nurserystock.ui.person.adapter

import android.view.View
import android.widget.ImageView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class MyFruitsSupplyAdapter(view: IRecyclerView, dataList: List<FruitsBean>, layoutId: Int, private val status: String) : BaseIRecyclerViewAdapter<FruitsBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: FruitsBean, position: Int) {
        if (bean.querAdverBean == null) {
            // imgUrl is force-unwrapped in this block, so a null throws; a null price or priceTwo
            // is passed on as an empty string.
            helper.setText(R.id.tv_daiqu_title, bean.productName)
                    .setText(R.id.tv_time_start, bean.createTime)
                    .setText(R.id.tv_daiqu_money, StringUtils.getFormatPrice(bean.price ?: "", bean.priceTwo ?: "", "").toString())
                    .setText(R.id.tv_content, bean.categoryDescription)

            // The corner radius is 5dp converted to pixels, and one drawable is used for both
            // loading and failure.
            val options = RequestOptions()
                    .transform(CenterCropRoundCornerTransform(Utils.dp2px(mContext, 5f).toInt()))
                    .error(R.drawable.img_load_nor_gg)
                    .placeholder(R.drawable.img_load_nor_gg)
            //加载图片
            Glide.with(mContext)
                    .load(Constants.imgAddress + bean.imgUrl!!)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.iv_daiqu_img))

            // The label follows the adapter-wide status only: "0" shows "下架", and any other value
            // shows "上架".
            if (status == "0") {
                helper.setText(R.id.tv_change_status, "下架")
            } else {
                helper.setText(R.id.tv_change_status, "上架")
            }

            //设置item子控件点击事件
            if (mOnItemViewClickListener != null) {
                for (resId in map.keys) {
                    // Rebinding on every convert gives a recycled view the current row's bean and
                    // position; an id registered after a row was bound reaches it only on its next
                    // bind.
                    helper.getView<View>(resId).setOnClickListener { map[resId]!!.onItemClick(null, null, bean, position) }
                }
            }
        }
    }
    /**
     *item内部的控件点击事件
     */
    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<FruitsBean>) {
        // The listener field only gates binding in convert; map holds one listener per view id,
        // and a repeated id overwrites the older one.
        this.mOnItemViewClickListener = onItemClickListener
        map.put(id, onItemClickListener)
    }

    private var mOnItemViewClickListener: OnItemClickListener<FruitsBean>? = null
    private val map = HashMap<Int, OnItemClickListener<FruitsBean>>()
}
