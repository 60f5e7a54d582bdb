/*
 * A title bar that inflates layout_title into itself, with a centre title and left and right sides
 * that each hold an icon and a text. Init copies the XML attributes onto those child views, then
 * routes taps on the left and right containers to the callback given in setOnViewClick. The public
 * setters change a child's text, size, icon or color after inflation, looking the child up by id
 * on each call.
 */
package com.mivevel.nurserystock.customview

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivevel.nurserystock.R

/**
 * 描述：自定义titlebar
 */
class TitlebarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This stays null until setOnViewClick runs, and both click listeners dereference it with !!,
     * so it must be set before either side can be tapped.
     */
    private var mClick: onViewClick? = null

    //定义接口回调的左右点击监听
    interface onViewClick {
        /**
         * Called when the left container, layout_left, is tapped; rightClick is called for
         * layout_right.
         */
        fun leftClick()
        fun rightClick()
    }

    //设置点击监听
    fun setOnViewClick(click: onViewClick) {
        mClick = click
    }

    init {
        // Passing this as root attaches the layout's children directly to this view, and this must
        // happen before any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.layout_title, this)

        //获取自定义属性
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitlebarView,
                defStyleAttr, 0)

        // Only attributes set in XML are iterated, so anything left unset keeps the value from
        // layout_title.
        val n = mTypedArray.indexCount
        for (i in 0 until n) {
            val attr = mTypedArray.getIndex(i)
            when (attr) {
                R.styleable.TitlebarView_titleTextColor -> findViewById<TextView>(R.id.tv_title).setTextColor(mTypedArray.getColor(attr, Color.BLACK))// 获取标题文字颜色

                R.styleable.TitlebarView_titleText -> findViewById<TextView>(R.id.tv_title).text = mTypedArray.getString(attr)// 获取标题文字

                R.styleable.TitlebarView_leftDrawable -> findViewById<ImageView>(R.id.iv_left).setImageResource(mTypedArray.getResourceId(attr, 0))// 获取左侧图标

                R.styleable.TitlebarView_leftText -> findViewById<TextView>(R.id.tv_left).text = mTypedArray.getString(attr)// 获取左侧文字

                R.styleable.TitlebarView_leftTextColor -> findViewById<TextView>(R.id.tv_left).setTextColor(mTypedArray.getColor(attr, Color.BLACK))// 获取左侧文字颜色

                R.styleable.TitlebarView_rightDrawable -> findViewById<ImageView>(R.id.iv_right).setImageResource(mTypedArray.getResourceId(attr, 0))// 获取右侧图标

                R.styleable.TitlebarView_rightText -> findViewById<TextView>(R.id.tv_right).text = mTypedArray.getString(attr)// 获取右侧文字

                R.styleable.TitlebarView_rightTextColor -> findViewById<TextView>(R.id.tv_right).setTextColor(mTypedArray.getColor(attr, Color.BLACK))// 获取右侧文字颜色

            }
        }
        // Must come after the loop, because the typed array may not be read once recycled.
        mTypedArray.recycle()

        //左右监听事件
        val llLeft = findViewById<LinearLayout>(R.id.layout_left)
        // Listeners sit on the containers, so a tap on either the icon or the text of a side
        // triggers the callback.
        llLeft.setOnClickListener { mClick!!.leftClick() }

        val llRight = findViewById<LinearLayout>(R.id.layout_right)
        llRight.setOnClickListener { mClick!!.rightClick() }
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        // Empty strings are ignored, so these text setters cannot clear a label.
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }

    /**
     * 设置左侧文字
     */
    fun setLeftText(title: String) {
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = findViewById<TextView>(R.id.tv_left)
            tvTitle.text = title
        }
    }

    /**
     * 设置右侧文字
     */
    fun setRightText(title: String) {
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = findViewById<TextView>(R.id.tv_right)
            tvTitle.text = title
        }
    }

    /**
     * 设置标题文字大小
     */
    fun setTitleSize(size: Int) {
        if (findViewById<View>(R.id.tv_title) != null) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            // The size is in sp, so it follows the user's font-scale setting.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        }
    }

    /**
     * 设置左侧文字大小
     */
    fun setLeftTextSize(size: Int) {
        if (findViewById<View>(R.id.tv_left) != null) {
            val mText = findViewById<TextView>(R.id.tv_left)
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        }
    }

    /**
     * 设置右侧文字大小
     */
    fun setRightTextSize(size: Int) {
        if (findViewById<View>(R.id.tv_right) != null) {
            val mText = findViewById<TextView>(R.id.tv_right)
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        }
    }

    /**
     * 设置左侧图标
     */
    fun setLeftDrawable(res: Int) {
        // The layout is inflated in init, so this lookup is expected to find the child.
        if (findViewById<View>(R.id.iv_left) != null) {
            val ivLeft = findViewById<ImageView>(R.id.iv_left)
            ivLeft.setImageResource(res)
        }
    }

    /**
     * 设置右侧图标
     */
    fun setRightDrawable(res: Int) {
        if (findViewById<View>(R.id.iv_right) != null) {
            val ivRight = findViewById<ImageView>(R.id.iv_right)
            ivRight.setImageResource(res)
        }
    }

    /**
     * 设置左侧文字颜色
     */
    fun setLeftTextColor(color: Int) {
        if (findViewById<View>(R.id.tv_left) != null) {
            val tvLeft = findViewById<TextView>(R.id.tv_left)
            // The argument is a color resource id, not an ARGB value, unlike the XML color
            // attributes, which give the color directly.
            tvLeft.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    /**
     * 设置右侧文字颜色
     */
    fun setRightTextColor(color: Int) {
        if (findViewById<View>(R.id.tv_right) != null) {
            val tvRight = findViewById<TextView>(R.id.tv_right)
            // Like setLeftTextColor, this resolves a color resource id through the context.
            tvRight.setTextColor(ContextCompat.getColor(context, color))
        }
    }

}
