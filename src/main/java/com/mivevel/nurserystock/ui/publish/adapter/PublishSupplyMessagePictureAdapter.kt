/*
 * Binds a picture grid for the supply publish screens, where each item is an image location string
 * and the literal "-1" marks the add-picture slot. convert shows the add icon with the delete
 * button hidden for "-1"; any other string is loaded through Glide and gets a visible delete
 * button. Both tap handlers choose their destination from pageType, the screen code fixed at
 * construction, and post to that screen's event type. The add slot posts "popupDialog", and the
 * delete button posts "delete" with the bound position. The adapter never edits the list itself; a
 * removal only happens through that event.
 */
package com.mivevel.nurserystock.ui.publish.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.ui.publish.activity.CompileSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity

import org.greenrobot.eventbus.EventBus

/**
 * 基础图片适配器
 */
// 此适配器作为通用图片适配器，按类型标识将事件发送到对应的发布页面。
// 101 : 供应苗木 ； 102 : 编辑供应；  201 ：供应资材 ； 301 ：供应盆景 ； 401 ：供应果苗 ； 501 ：供应果树
class PublishSupplyMessagePictureAdapter(view: IRecyclerView, dataList: List<String>, layoutId: Int, private var pageType : Int) : BaseIRecyclerViewAdapter<String>(view, dataList, layoutId) {
    /**
     * Silences lint about the ignored return values of the requestOptions.error and placeholder
     * calls below.
     */
    @SuppressLint("CheckResult")
    override fun convert(helper: ViewHolderHelper, s: String, position: Int) {
        if (s == "-1") {
            // Visibility is set in both branches because rows are recycled, so a reused image row
            // would otherwise keep showing its delete button on the add slot.
            helper.setVisible(R.id.iv_delete, false)
            helper.setImageResource(R.id.pic, R.mipmap.icon_add_picture_2)
        } else {
            val requestOptions = RequestOptions()
            requestOptions.error(R.drawable.img_load_nor)
            requestOptions.placeholder(R.drawable.img_load_nor)
            val requestBuilder = Glide.with(mContext)
                    .load(s)
                    .apply(requestOptions)
            // into() starts the load: the placeholder drawable shows until it finishes, and the
            // error drawable replaces it if loading fails.
            requestBuilder.into(helper.getView(R.id.pic) as ImageView)
            helper.setVisible(R.id.iv_delete, true)
        }

        // Only the add slot reacts to a tap on the picture; real images ignore it. An pageType value
        // outside the listed codes posts nothing.
        helper.getView<android.view.View>(R.id.pic).setOnClickListener {
            if (s == "-1") {
                when (pageType) {
                    101 -> {
                        EventBus.getDefault().post(PublishSupplyMessageActivity.MessageEvent("popupDialog"))
                    }
                    102 -> {
                        EventBus.getDefault().post(CompileSupplyActivity.MessageEvent("popupDialog"))
                    }
                    201 -> {
                        EventBus.getDefault().post(PublishZiCaiSupplyActivity.MessageEvent("popupDialog"))
                    }
                    301 -> {
                        EventBus.getDefault().post(PublishBonsaiSupplyActivity.MessageEvent("popupDialog"))
                    }
                    401 -> {
                        EventBus.getDefault().post(PublishFruitsSupplyActivity.MessageEvent("popupDialog"))
                    }
                    501 -> {
                        EventBus.getDefault().post(PublishFruiterSupplyActivity.MessageEvent("popupDialog"))
                    }
                }
            }
        }

        // Unlike the picture listener, this one does not check for "-1" and relies on the button
        // being hidden for the add slot. position is the index captured at bind time, so rows must
        // be rebound after a removal or later taps would post stale indexes. An unknown pageType
        // posts nothing.
        helper.getView<android.view.View>(R.id.iv_delete).setOnClickListener {
            when (pageType) {
                101 -> {
                    EventBus.getDefault().post(PublishSupplyMessageActivity.MessageEvent("delete", position))
                }
                102 -> {
                    EventBus.getDefault().post(CompileSupplyActivity.MessageEvent("delete", position))
                }
                201 -> {
                    EventBus.getDefault().post(PublishZiCaiSupplyActivity.MessageEvent("delete", position))
                }
                301 -> {
                    EventBus.getDefault().post(PublishBonsaiSupplyActivity.MessageEvent("delete", position))
                }
                401 -> {
                    EventBus.getDefault().post(PublishFruitsSupplyActivity.MessageEvent("delete", position))
                }
                501 -> {
                    EventBus.getDefault().post(PublishFruiterSupplyActivity.MessageEvent("delete", position))
                }
            }
        }
    }
}
