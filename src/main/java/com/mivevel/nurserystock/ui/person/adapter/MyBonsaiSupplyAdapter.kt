/*
 * Binds BonsaiBean rows for the user's bonsai supply list: title, creation time, formatted price
 * range, a dimension line, a rounded-corner image and a shelf-status button label. Rows that carry
 * a querAdverBean are left untouched by convert. Click handlers registered through
 * setOnItemViewClickListener are attached to their child views on each bind, and each receives
 * that row's bean and position.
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
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class MyBonsaiSupplyAdapter(view: IRecyclerView, dataList: List<BonsaiBean>, layoutId: Int, private val status: String) : BaseIRecyclerViewAdapter<BonsaiBean>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, bean: BonsaiBean, position: Int) {
        // In this block price, priceTwo and imgUrl are force-unwrapped, so a null in any of them
        // throws while binding.
        if (bean.querAdverBean == null) {
            helper.setText(R.id.tv_daiqu_title, bean.productName)
                    .setText(R.id.tv_time_start, bean.createTime)
                    .setText(R.id.tv_daiqu_money, StringUtils.getFormatPrice(bean.price!!, bean.priceTwo!!, "").toString())

            // Null or blank dimensions are skipped, so length "30", wide null and height "50" give
            // "长：30厘米   高：50厘米".
            val sb = StringBuilder()
            if (!bean.length.isNullOrBlank()) sb.append("长：").append(bean.length).append("厘米   ")
            if (!bean.wide.isNullOrBlank()) sb.append("宽：").append(bean.wide).append("厘米   ")
            if (!bean.height.isNullOrBlank()) sb.append("高：").append(bean.height).append("厘米")
            helper.setText(R.id.tv_content, sb.toString())

            // The corner radius is 5dp converted to pixels, and one drawable serves as both the
            // placeholder and the error image.
            val options = RequestOptions()
                    .transform(CenterCropRoundCornerTransform(Utils.dp2px(mContext, 5f).toInt()))
                    .error(R.drawable.img_load_nor_gg)
                    .placeholder(R.drawable.img_load_nor_gg)
            //加载图片
            Glide.with(mContext)
                    .load(Constants.imgAddress + bean.imgUrl!!)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.iv_daiqu_img))

            // The label depends only on the adapter-wide status: "0" shows "下架", and any other
            // value shows "上架".
            if (status == "0") {
                helper.setText(R.id.tv_change_status, "下架")
            } else {
                helper.setText(R.id.tv_change_status, "上架")
            }

            //设置item子控件点击事件
            if (mOnItemViewClickListener != null) {
                for (resId in map.keys) {
                    // Handlers are set again on every bind, so a recycled view gets the current
                    // row's bean and position; an id registered later reaches a row only when that
                    // row is bound again.
                    helper.getView<View>(resId).setOnClickListener { map[resId]!!.onItemClick(null, null,bean, position) }
                }
            }
        }
    }
    /**
     *item内部的控件点击事件
     */
    fun setOnItemViewClickListener(id: Int, onItemClickListener: OnItemClickListener<BonsaiBean>) {
        // The latest listener is kept only to gate binding in convert; map decides which view gets
        // which listener, and registering an id again replaces its earlier entry.
        this.mOnItemViewClickListener = onItemClickListener
        map.put(id, onItemClickListener)
    }

    private var mOnItemViewClickListener: OnItemClickListener<BonsaiBean>? = null
    private val map = HashMap<Int, OnItemClickListener<BonsaiBean>>()
}
