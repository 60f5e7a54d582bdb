/*
 * Binds each InformationBean row of the information list, drawing either an article card or an
 * advertisement into the same item layout. Rows whose querAdverBean is null fill in the title,
 * author, view count, date and an optional thumbnail inside layout_content. Rows that carry an ad
 * hide that content and host a view built by AdvertisingLayout inside layout_advertising.
 */
package com.mivevel.nurserystock.ui.information.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.utils.DateUtils
import com.mivevel.nurserystock.utils.StringUtils

/**
 * InfoListFragment的adapter
 */
class InfoListFragmentAdapter(iRecyclerView: IRecyclerView, dataList: MutableList<InformationBean>, layoutId: Int) : BaseIRecyclerViewAdapter<InformationBean>(iRecyclerView, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper?, informationBean: InformationBean?, position: Int) {
        if (helper != null && informationBean != null) {
            // Holders are reused across rows, so both branches set the visibility of
            // layout_content and layout_advertising explicitly; otherwise a row could keep showing
            // parts of the item it displayed before.
            val layout = helper.getView<LinearLayout>(R.id.layout_advertising)
            if (null == informationBean.querAdverBean) {
                helper.setVisible(R.id.layout_content, true)
                layout.visibility = View.GONE
                helper.setText(R.id.tv_title, informationBean.articleTitle)
                helper.setText(R.id.tv_name, informationBean.articleAuthor)
                // The raw view count is formatted by StringUtils.digitalConversion and then
                // followed by the fixed suffix 人浏览.
                helper.setText(R.id.tv_page_view, "${StringUtils.digitalConversion(informationBean.totalView!!)}人浏览")
                // createTime is parsed by strToDateLong and then reformatted by dateToStr for
                // display.
                helper.setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.strToDateLong(informationBean.createTime)))
                if (!TextUtils.isEmpty(informationBean.articleImg)) {
                    val articleImg = informationBean.articleImg
                    val options = RequestOptions()
                            .skipMemoryCache(false)
                            .error(R.drawable.img_load_nor_sypply)
                            .placeholder(R.drawable.img_load_nor_sypply)
                    Glide.with(mContext).load(articleImg).apply(options).into(helper.getView<ImageView>(R.id.iv_pic))
                    helper.setVisible(R.id.iv_pic, true)
                } else {
                    // Without an image URL the thumbnail is hidden, so a reused holder does not
                    // keep showing the previous row's picture.
                    helper.setVisible(R.id.iv_pic, false)
                }
            } else {
                // Clearing first stops a recycled holder from stacking a second ad view on top of
                // an earlier one.
                layout.removeAllViews()
                helper.setVisible(R.id.layout_content, false)
                layout.visibility = View.VISIBLE
                val advertisingLayout = AdvertisingLayout()
                layout.addView(advertisingLayout.setData(informationBean.querAdverBean!!, mContext, CodeType.ADVERT_CODE_6.code))
            }
        }
    }
}
