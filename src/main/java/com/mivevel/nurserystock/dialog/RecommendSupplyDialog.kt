/*
 * Shows a centered card that recommends one supply listing from a SellEntity, showing its name,
 * first specification, price, unit and image. The user can open the listing's details, dismiss the
 * card, or go on to promotion. The init block fills every view, so the entity is rendered when the
 * dialog is constructed, before show. The dialog is itself the click listener for its three
 * buttons, and onClick chooses the action by view id.
 */
package com.mivevel.nurserystock.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.ui.home.activity.SupplyDetailsActivity
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.person.buy.activity.PurchasePromotionActivity
import com.mivevel.nurserystock.utils.CenterCropRoundCornerTransform
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.Utils
import kotlinx.android.synthetic.main.dialog_recommend_supply.*

/**
 * 推荐供应dialog
 */
class RecommendSupplyDialog(context: Context, private val entity: SellEntity) :
    Dialog(context, R.style.DialogTheme), View.OnClickListener {

    init {
        setContentView(R.layout.dialog_recommend_supply)
        val mWindow = window!!
        val wl = mWindow.attributes
        wl.gravity = Gravity.CENTER
        mWindow.attributes = wl

        tv_name.text = entity.productName
        // Only the first specification is shown, and an empty sellSpeciList passes an empty list
        // to StringUtils.getString.
        val list = arrayListOf<SellSpecification>()
        if (entity.sellSpeciList.isNotEmpty()) {
            list.add(entity.sellSpeciList[0])
        }
        tv_specification.text = StringUtils.getString(list)
        // price and priceTwo must be non-null, or the !! throws while the dialog is being built.
        val price = entity.price!!

        tv_price.text = StringUtils.getFormatPrice(price, entity.priceTwo!!, "")

        // A unit of "kg" shows as "/kg" after the price, and an empty or null unit clears the
        // text.
        if (!TextUtils.isEmpty(entity.unit)) {
            tv_unit.text = "/${entity.unit}"
        } else {
            tv_unit.text = ""
        }

        //加载图片
        val options: RequestOptions = RequestOptions()
            .transform(CenterCropRoundCornerTransform(Utils.dp2px(context, 5f)!!.toInt()))
            .error(R.drawable.img_load_nor_gg)
            .placeholder(R.drawable.img_load_nor_gg)
        // The image URL is Constants.imgAddress followed by imgUrl, cropped with 5dp corners
        // converted to pixels, and the same drawable covers both loading and errors.
        Glide.with(context)
            .load(Constants.imgAddress + entity.imgUrl!!)
            .apply(options)
            .into(imageview)

        tv_ok.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_to_promote_supply.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //查看
            R.id.tv_ok -> {
                context.startActivity(
                    Intent(context, SupplyDetailsActivity::class.java)
                        .putExtra("sellId", entity.id.toString())
                )
                dismiss()
            }
            //暂时不了
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_to_promote_supply -> {
                // The dialog closes before the login check, so it is gone whichever screen opens.
                // The "login" preference defaults to false, which sends users without a stored
                // login to LoginActivity.
                dismiss()
                var isLogin by Preference("login", false)
                if (isLogin) {
                    context.startActivity(
                        Intent(context, PurchasePromotionActivity::class.java)
                            .putExtra("type", "sys_popu_menu")
                    )
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        }
    }
}
