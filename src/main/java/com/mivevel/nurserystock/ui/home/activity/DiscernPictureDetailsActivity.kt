/*
 * Shows one recognised item passed in through the Intent: its keyword, an optional image, a
 * description and a link. initData must run before initView, because initView and onClick both
 * read bean. Tapping the link opens WebActivity with that URL, and the other button opens
 * PlantHospitalActivity.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.bean.DiscernPictureBean
import com.mivevel.nurserystock.ui.person.activity.WebActivity

import kotlinx.android.synthetic.main.activity_discern_picture_details.*

class DiscernPictureDetailsActivity:BaseSwipeBackActivity(), View.OnClickListener {

    private lateinit var bean: DiscernPictureBean

    override fun attachLayoutRes(): Int { return  R.layout.activity_discern_picture_details }

    override fun initData() {
        try {
            // The item arrives as a Serializable extra under the key "data".
            bean = intent.getSerializableExtra("data") as DiscernPictureBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        baike_url_tv.setOnClickListener(this)
        jump_tv.setOnClickListener(this)


        name_tv.text = bean.keyword
        // The image is loaded only when a URL is present; otherwise image_iv keeps whatever its
        // layout shows.
        if (bean.baike_info!!.image_url!=null) {
            val options = RequestOptions()
            options.error(R.drawable.img_load_nor)
            options.placeholder(R.drawable.img_load_nor)
            Glide.with(mContext).load(bean.baike_info!!.image_url).apply(options).into(image_iv)
        }
        synopsis_tv.text = bean.baike_info!!.description
        baike_url_tv.text = bean.baike_info!!.baike_url
    }

    override fun start() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.baike_url_tv -> {
                // WebActivity receives the keyword under "title" and the link under "urlStr".
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", bean.keyword)
                val url = bean.baike_info!!.baike_url
                intent.putExtra("urlStr",url )
                startActivity(intent)
            }
            R.id.jump_tv -> {
                startActivity(Intent(mContext, PlantHospitalActivity::class.java))
            }
        }
    }

}
