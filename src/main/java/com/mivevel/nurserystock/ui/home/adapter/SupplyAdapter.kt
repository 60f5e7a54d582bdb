/*
 * Binds SellEntity items to supply-list rows, rendering either a product card or, when
 * querAdverBean is set, an AdvertisingLayout built with ADVERT_CODE_2. Product cards show the
 * name, time, location, formatted price range, an optional "/unit" suffix, the first specification
 * only and a rounded Glide image. Entries of type 1 are marked as recommended: the time is hidden
 * and a more button opens PurchasePromotionActivity, or LoginActivity if the stored login flag is
 * false. The constructor's sellTag applies to the whole adapter and turns on the iv_recommend
 * badge on every product row when it equals "Y".
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.customview.AdvertisingLayout
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.PurchasePromotionActivity
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils

class SupplyAdapter(view: IRecyclerView, dataList: MutableList<SellEntity>, layoutId: Int,private val sellTag:String) : BaseIRecyclerViewAdapter<SellEntity>(view, dataList, layoutId) {
    override fun convert(helper: ViewHolderHelper, sellEntity: SellEntity, position: Int) {
        if (sellEntity.querAdverBean == null) {
            helper.setVisible(R.id.tv_top_out,true)
            helper.setVisible(R.id.layout_adver,false)
            helper.setText(R.id.tv_name, sellEntity.productName)
                    .setText(R.id.tv_time, sellEntity.create_time)
                    .setText(R.id.tv_location, sellEntity.province + " " + sellEntity.city)
            // Both price and priceTwo must be non-null here; the !! throws on null.
            helper.getView<TextView>(R.id.suggest_price).text = StringUtils.getFormatPrice(sellEntity.price!!, sellEntity.priceTwo!!, "")
            // TextUtils.isEmpty treats null and "" alike, so either gives a blank unit, while "kg"
            // would be shown as "/kg".
            if (TextUtils.isEmpty(sellEntity.unit)){
                helper.setText(R.id.tv_unit, "")
            }else{
                helper.setText(R.id.tv_unit, "/"+sellEntity.unit!!)
            }
            // Only the first specification is passed to StringUtils.getString, wrapped in a
            // one-element list; an empty list leaves the description blank.
            if (sellEntity.sellSpeciList.isNotEmpty()) {
                var list = mutableListOf<SellSpecification>()
                list.add(sellEntity.sellSpeciList[0])
                helper.setText(R.id.tv_des, StringUtils.getString(list))
            } else {
                helper.setText(R.id.tv_des, "")
            }
            val imgTransfor = RequestOptions().transform(CenterCropRoundCornerTransform(Utils.dp2px(mContext, 5.0f).toInt()))
                    .error(R.drawable.img_load_nor_gg)
                    .placeholder(R.drawable.img_load_nor_gg)
            Glide.with(mContext).load(Constants.imgAddress + sellEntity.imgUrl!!).apply(imgTransfor).into(helper.getView<ImageView>(R.id.iv_img))
            if (sellEntity.type == 1) {//推荐
                helper.setVisible(R.id.tv_more, true)
                helper.setVisible(R.id.tv_time, false)
                helper.setVisible(R.id.tv_recommend_sign, true)
                // The listener is set again on every bind, so it captures the position of the
                // current bind.
                helper.setOnClickListener(R.id.tv_more, View.OnClickListener {
                    // The login flag is read when the button is clicked, through the Preference
                    // delegate with key "login" and default false.
                    val isLogin by Preference("login", false)
                    if(!isLogin){
                        // A user who is not logged in is sent to the login screen, and the
                        // promotion screen is not opened.
                        startActivity(LoginActivity::class.java)
                        return@OnClickListener
                    }
                    var type = ""
                    // Only the first three positions map to a menu type, so position 1 sends
                    // "sys_recommendB_menu" and position 3 or later sends an empty "type" extra.
                    when (position) {
                        0 -> type = "sys_recommendA_menu"
                        1 -> type = "sys_recommendB_menu"
                        2 -> type = "sys_recommendC_menu"
                    }
                    var startIntent = Intent(mContext, PurchasePromotionActivity::class.java)
                    startIntent.putExtra("type", type)
                    mContext.startActivity(startIntent)
                })
            } else {
                // Non-recommended entries reset the three views, because a reused row could
                // otherwise still show the recommended layout.
                helper.setVisible(R.id.tv_more, false)
                helper.setVisible(R.id.tv_time, true)
                helper.setVisible(R.id.tv_recommend_sign, false)
            }
            // The comparison is exact and case-sensitive, so only "Y" shows the badge.
            if(sellTag=="Y"){
                helper.setVisible(R.id.iv_recommend, true)
            }else{
                helper.setVisible(R.id.iv_recommend, false)
            }
        }else{
            helper.setVisible(R.id.tv_top_out,false)
            helper.setVisible(R.id.layout_adver,true)
            var linear = helper.getView<LinearLayout>(R.id.layout_adver)
            // Clearing the container first stops a reused row from collecting several advert
            // views.
            linear.removeAllViews()
            linear.addView(AdvertisingLayout().setData(sellEntity.querAdverBean!!,mContext,CodeType.ADVERT_CODE_2.code))
        }
    }
}
