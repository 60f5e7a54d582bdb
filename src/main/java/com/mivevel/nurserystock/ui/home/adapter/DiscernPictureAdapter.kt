/*
 * Binds image-recognition results in which each row shows the keyword, an optional similarity
 * percentage and a picture from the bean's baike_info. Its details button opens
 * DiscernPictureDetailsActivity, passing the whole bean as a Serializable extra under the key
 * data.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.DiscernPictureBean
import com.mivevel.nurserystock.ui.home.activity.DiscernPictureDetailsActivity
import java.io.Serializable
import java.math.BigDecimal

class DiscernPictureAdapter : BaseRecyclerViewAdapter<DiscernPictureBean> {


    constructor(view: RecyclerView, dataList: List<DiscernPictureBean>, layoutId: Int) : super(view, dataList, layoutId)

    override fun convert(helper: ViewHolderHelper?, bean: DiscernPictureBean?, position: Int) {
        if (null == helper || null == bean) {
            return
        }
        helper.setText(R.id.name_tv,bean.keyword)
        val score = bean.score
        if (!TextUtils.isEmpty(score)){
            // The score string is read as a fraction, multiplied by 100 and rounded half-up to two
            // decimals. For example, "0.5" becomes 50.0 and shows as 相似度：50.0%.
            val bigScore = BigDecimal((score.toFloat() * 100).toDouble())
                .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            helper.setText(R.id.score_tv,"相似度："+bigScore + "%" )
            helper.setVisible(R.id.score_tv,true)
        }else{
            helper.setVisible(R.id.score_tv,false)
        }
       val baikeInfo = bean.baike_info
        val imageUrl = baikeInfo?.image_url
        // The image is set only when both baike_info and its image_url are present.
        if (null!= imageUrl){
            helper.setImage(R.id.image_iv,imageUrl)
        }
       helper.setOnClickListener(R.id.view_details_tv,object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(mContext,DiscernPictureDetailsActivity::class.java)
                intent.putExtra("data",bean as Serializable)
                mContext.startActivity(intent)
            }
        })
    }

}
