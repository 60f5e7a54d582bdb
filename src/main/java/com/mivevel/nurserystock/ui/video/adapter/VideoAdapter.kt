/*
 * Binds each VideoEntity row in one of three forms. A row whose querAdverBean is set shows an
 * advertisement view, a row whose URL ends in "html" shows a cover card that opens the link in the
 * browser, and any other row shows an inline JzvdStd player. The two non-ad forms share the type,
 * author and time labels. Each branch sets the visibility of every container explicitly, so a
 * reused holder never keeps what it showed for another row.
 */
package com.mivevel.nurserystock.ui.video.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.jzvd.JzvdStd

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.VideoEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout

class VideoAdapter(view: IRecyclerView, dataList: MutableList<VideoEntity>, layoutId: Int) :
    BaseIRecyclerViewAdapter<VideoEntity>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, videoEntity: VideoEntity, position: Int) {
        val layoutAdvertising = helper.getView<LinearLayout>(R.id.layout_advertising)
        if (videoEntity.querAdverBean == null) {
            helper.setVisible(R.id.layout_content, true)
            // The ad container is hidden here because this holder may have last shown an
            // advertisement.
            layoutAdvertising!!.visibility = View.GONE
            // For non-ad rows video_url must not be null, otherwise this throws.
            val video_url = videoEntity.video_url!!
            // Web pages open in the browser, anything else plays in the player
            if (video_url.isNotBlank() && video_url.length > 4 && video_url.substring(video_url.length - 4, video_url.length) == "html") {
                helper.setVisible(R.id.relative_layout, true)
                helper.setVisible(R.id.jz_video, false)
                helper.setOnClickListener(
                    R.id.webView_video,
                    View.OnClickListener {
                        val intent = Intent()
                        // This action string equals Intent.ACTION_VIEW, so the system picks an app
                        // able to show the URL.
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(videoEntity.video_url)
                        intent.data = content_url
                        mContext.startActivity(intent)
                    })
                helper.setText(R.id.tv_video_name, videoEntity.video_title)
                Glide.with(mContext)
                    .load(Constants.serverAddress + videoEntity.cover_img)
                    .into(helper.getView<View>(R.id.webView_cover_img) as ImageView)
            } else {
                helper.setVisible(R.id.relative_layout, false)
                helper.setVisible(R.id.jz_video, true)
                val jzVideo = helper.getView<JzvdStd>(R.id.jz_video)
                // The thumbnail is centered without scaling before the cover image is loaded into
                // it.
                jzVideo.thumbImageView.scaleType = ImageView.ScaleType.CENTER
                jzVideo.setUp(
                    videoEntity.video_url,
                    videoEntity.video_title,
                    0
                )
                Glide.with(mContext)
                    .load(Constants.serverAddress + videoEntity.cover_img)
                    .into(jzVideo.thumbImageView)
            }
            helper.setText(R.id.tv_video_type, "类型：" + videoEntity.video_type)
            helper.setText(R.id.tv_video_author, "发布者：" + videoEntity.video_author)
            helper.setText(R.id.tv_video_time, videoEntity.create_time)
        } else {
            // Old ad views are cleared first so a reused holder does not stack advertisements.
            layoutAdvertising!!.removeAllViews()
            helper.setVisible(R.id.layout_content, false)
            layoutAdvertising.visibility = View.VISIBLE
            // setData turns the ad bean into a view, tagged with the ADVERT_CODE_3 code.
            val view = AdvertisingLayout().setData(
                videoEntity.querAdverBean!!,
                mContext,
                CodeType.ADVERT_CODE_3.code
            )
            layoutAdvertising.addView(view)
        }
    }
}
