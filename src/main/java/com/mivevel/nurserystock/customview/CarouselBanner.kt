/*
 * ViewPager subclass that shows images, given either as Int resource ids or as URL strings,
 * through an adapter built in show. A Runnable on the main-thread Handler turns the page every 4
 * seconds. Each setter call replaces the list and adapter and restarts the timer, and
 * onDetachedFromWindow stops it. Tapping a page passes that page's position to the listener.
 */
package com.mivevel.nurserystock.customview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 轮播图：本地图片资源或网络图片，每4秒翻一页，点击回调位置
 */
class CarouselBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var images: List<Any> = emptyList()
    private var listener: OnItemClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val turn = object : Runnable {
        override fun run() {
            // The index wraps from the last page to the first. For 3 images, page 2 goes to
            // (2+1)%3 = 0. With one image or none the page stays put, but the Runnable still
            // reschedules itself.
            if (images.size > 1) currentItem = (currentItem + 1) % images.size
            handler.postDelayed(this, 4000)
        }
    }

    fun setImages(list: List<Int>) = show(list)

    fun setImagesUrl(list: List<String>) = show(list)

    private fun show(list: List<Any>) {
        images = list
        adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page's object is its own ImageView, so a view matches only the object returned
            // for it.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // Glide accepts either an Int resource id or a String URL, which is why both
                // setters share this List<Any> path.
                Glide.with(context).load(images[position]).into(image)
                // listener is read at tap time, so a listener set after show still gets clicks.
                image.setOnClickListener { listener?.onItemClick(position) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Removing any pending turn before posting a new one keeps a single pending turn, so
        // repeated calls do not speed up paging.
        handler.removeCallbacks(turn)
        handler.postDelayed(turn, 4000)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(turn)
        super.onDetachedFromWindow()
    }
}
