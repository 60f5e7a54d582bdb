/*
 * Shows a full-screen, swipeable gallery of images whose URLs come from the "imgurl" string array
 * extra, starting at the "index" extra. One PicViewPagerFragment is built per URL and served by an
 * inner adapter in list order. A page listener keeps a "current/total" counter up to date. The
 * screen size is stored in companion fields that other code can read.
 */
package com.mivevel.nurserystock.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mivevel.nurserystock.R

class SeeImgActivity : FragmentActivity() {

    private var btn_back: ImageView? = null
    private var tvTitle: TextView? = null
    private val fragmentList = ArrayList<Fragment>()
    private var pagerAdapter: ScreenSlidePagerAdapter? = null
    private var myViewpager: ViewPager? = null
    private var num = 0
    private var imgUrl: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.picture_view)
        val intent = intent
        // Without extras there is nothing to show, so the activity closes before any view wiring.
        val bd = intent.extras ?: run {
            finish()
            return
        }
        btn_back = findViewById<View>(R.id.btn_back) as ImageView
        btn_back!!.setOnClickListener { finish() }
        tvTitle = findViewById<View>(R.id.tv_title) as TextView
        // The counter view is hidden, but its text is still kept current below.
        tvTitle!!.visibility = View.GONE
        imgUrl = bd.getStringArray("imgurl")
        num = bd.getInt("index", 0)

        initViews()
    }

    private fun initViews() {
        // Written before the fragments are built, so they are set by the time any page is created.
        screenWidth = window.windowManager.defaultDisplay.width
        screenHeight = window.windowManager.defaultDisplay.height
        // Each URL gets its own fragment, so fragmentList index i shows imgUrl[i].
        imgUrl!!.indices.forEach {
            PicViewPagerFragment().let { fragment ->
                fragment.setImgpath(imgUrl!![it])
                fragmentList.add(fragment)
            }
        }
        myViewpager = findViewById(R.id.horizontal_pager)
        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        myViewpager!!.adapter = pagerAdapter
        myViewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tvTitle!!.text = "${(position + 1)}/${imgUrl!!.size}"
            }
        })
        // Moving from the default item 0 to num fires onPageSelected, which sets the counter. When
        // num is 0 the page does not change, so the counter is set directly; for three images that
        // gives "1/3".
        myViewpager!!.currentItem = num
        if (num == 0)
            tvTitle!!.text = "${num + 1}/${imgUrl!!.size}"
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Returns the prebuilt fragment instead of creating one, so the pages reuse the instances
         * made in initViews.
         */
        override fun getItem(position: Int): android.support.v4.app.Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    companion object {
        /**
         * Static, so the latest values survive across instances and can be read without a
         * reference to this activity.
         */
        var screenWidth: Int = 0
        var screenHeight: Int = 0
    }
}
