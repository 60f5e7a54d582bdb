/*
 * Shows a scrolling page of purchasable services and opens PurchasePromotionActivity when one of
 * five service images is tapped. initView wires the click handlers, reads the optional "type"
 * intent extra and, when it matches a known key, scrolls the page to the matching section. The
 * same five type strings are passed on to PurchasePromotionActivity by onClick, one for each
 * image. The scroll is posted to the ScrollView so it runs after layout, when the section
 * positions are known.
 */
package com.mivevel.nurserystock.ui.person.buy.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.gyf.barlibrary.ImmersionBar
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity

class PurchaseServiceActivity : BaseSwipeBackActivity(), View.OnClickListener {

    /**
     * Entry key from the launching intent; a missing extra becomes "", which matches no branch
     * below, so the page stays at the top.
     */
    private var type = ""

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_purchase_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_purchase_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_purchase_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_purchase_4).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_purchase_5).setOnClickListener(this)
        type = intent.getStringExtra("type") ?: ""
        // 根据入口类型滚动到对应的服务区域
        when (type) {
            "sys_recommendA_menu" -> findViewById<ScrollView>(R.id.scrollview).post {
                // Scrolls to the section's top minus its own height, so about one section height
                // above it is also visible; for example, top 1200 and height 300 give a scroll y
                // of 900. Inside post these values are read after measuring; read directly in
                // initView they would still be 0.
                findViewById<ScrollView>(R.id.scrollview).scrollTo(0, findViewById<RelativeLayout>(R.id.layout_bg_2).top - findViewById<RelativeLayout>(R.id.layout_bg_2).height)
            }
            "sys_recommendB_menu" -> findViewById<ScrollView>(R.id.scrollview).post {
                findViewById<ScrollView>(R.id.scrollview).scrollTo(0, findViewById<RelativeLayout>(R.id.layout_bg_3).top - findViewById<RelativeLayout>(R.id.layout_bg_3).height)
            }
            "sys_recommendC_menu" -> findViewById<ScrollView>(R.id.scrollview).post {
                findViewById<ScrollView>(R.id.scrollview).scrollTo(0, findViewById<RelativeLayout>(R.id.layout_bg_4).top - findViewById<RelativeLayout>(R.id.layout_bg_4).height)
            }
            "sys_recommend_menu" -> findViewById<ScrollView>(R.id.scrollview).post {
                findViewById<ScrollView>(R.id.scrollview).scrollTo(0, findViewById<RelativeLayout>(R.id.layout_bg_1).top - findViewById<RelativeLayout>(R.id.layout_bg_1).height)
            }
            "sys_popu_menu" -> findViewById<ScrollView>(R.id.scrollview).post {
                // This key has no section of its own, so the page is scrolled to the very bottom.
                findViewById<ScrollView>(R.id.scrollview).fullScroll(ScrollView.FOCUS_DOWN)
            }
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_purchase_service

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * The back image closes the screen. Each purchase image starts PurchasePromotionActivity with
     * one fixed key; images 1 to 4 use the keys that scroll to sections 1 to 4 above, and image 5
     * uses the key that scrolls to the bottom.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_purchase_1 -> {
                startActivity(Intent(mContext, PurchasePromotionActivity::class.java).putExtra("type", "sys_recommend_menu"))
            }
            R.id.iv_purchase_2 -> {
                mContext.startActivity(Intent(mContext, PurchasePromotionActivity::class.java).putExtra("type", "sys_recommendA_menu"))
            }
            R.id.iv_purchase_3 -> {
                mContext.startActivity(Intent(mContext, PurchasePromotionActivity::class.java).putExtra("type", "sys_recommendB_menu"))
            }
            R.id.iv_purchase_4 -> {
                mContext.startActivity(Intent(mContext, PurchasePromotionActivity::class.java).putExtra("type", "sys_recommendC_menu"))
            }
            R.id.iv_purchase_5 -> {
                startActivity(Intent(mContext, PurchasePromotionActivity::class.java).putExtra("type", "sys_popu_menu"))
            }
        }
    }
}
