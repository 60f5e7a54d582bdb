/*
 * Builds an advert view in code from a QuerAdverBean: a vertical layout with an image, a name
 * line, an optional description and, when a link is present, a tap that opens it in
 * CommonWebLoadActivity. setData keeps no state and returns a new view on every call, so callers
 * add the result themselves.
 */
package com.mivevel.nurserystock.customview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.ui.web.CommonWebLoadActivity

/**
 * 广告条：图片、名称和简介；有链接时点击打开链接
 */
class AdvertisingLayout {

    /**
     * A null bean gives an empty View, so callers can always add the result.
     */
    fun setData(bean: QuerAdverBean?, context: Context, positionCode: String): View {
        if (bean == null) return View(context)
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // Padding is given in dp and converted to pixels with the screen density. At density 2,
        // the sides get 24 px and the top and bottom get 16 px.
        layout.setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
        // Stores positionCode as the view's tag; nothing here reads it back.
        layout.tag = positionCode

        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // -1 is MATCH_PARENT for the width, and the height is 120 dp.
        layout.addView(image, LinearLayout.LayoutParams(-1, (120 * density).toInt()))
        if (!TextUtils.isEmpty(bean.adverImg)) {
            // The image name is appended to Constants.imgAddress. An empty name skips loading,
            // which leaves the image blank but still 120 dp tall.
            Glide.with(context).load(Constants.imgAddress + bean.adverImg).into(image)
        }

        val name = TextView(context)
        name.text = "广告 · " + bean.adverName
        name.setTextColor(Color.parseColor("#333333"))
        layout.addView(name)
        if (!TextUtils.isEmpty(bean.adverDesc)) {
            val desc = TextView(context)
            desc.text = bean.adverDesc
            desc.setTextColor(Color.parseColor("#999999"))
            layout.addView(desc)
        }

        if (!TextUtils.isEmpty(bean.link)) {
            // Without a link no listener is set, so taps on the advert do nothing.
            layout.setOnClickListener {
                val intent = Intent(context, CommonWebLoadActivity::class.java)
                intent.putExtra("url", bean.link)
                context.startActivity(intent)
            }
        }
        return layout
    }
}
