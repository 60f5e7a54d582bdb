/*
 * Binds each purchased promotion record (a SellEntity) into one IRecyclerView row: product name,
 * first specification, price and unit, province and city, promotion slot, remaining count and
 * purchase time. BaseIRecyclerViewAdapter calls convert for each bound row. serviceType picks both
 * the slot label and which count field is read. Tapping the info area opens SupplyDetailsActivity
 * for that record.
 */
package com.mivevel.nurserystock.ui.person.buy.adapter

import android.content.Intent
import android.view.View
import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.ui.home.activity.SupplyDetailsActivity
import com.mivevel.nurserystock.utils.StringUtils

class MyExtensionServiceAdapter(view: IRecyclerView, dataList: MutableList<SellEntity>, layoutId: Int) :
    BaseIRecyclerViewAdapter<SellEntity>(view, dataList, layoutId) {

    override fun convert(helper: ViewHolderHelper?, bean: SellEntity, position: Int) {
        helper?.run {
            setText(R.id.tv_title, bean.productName)
            // Only the first specification is shown, because subList(0,1) hands
            // StringUtils.getString a one-element list. An empty list sets blank text, so a reused
            // row does not keep an old value.
            if (bean.sellSpeciList.isNotEmpty()){
                setText(R.id.tv_addr, StringUtils.getString(bean.sellSpeciList.subList(0,1)))
            } else {
                setText(R.id.tv_addr, "")
            }

            // price and priceTwo must be non-null, since !! throws otherwise. Both go to
            // StringUtils.getFormatPrice with an empty third argument.
            setText(R.id.tv_price, "￥ " + StringUtils.getFormatPrice(bean.price!!, bean.priceTwo!!, ""))
            setText(R.id.tv_general, "/" + bean.unit)
            setText(R.id.tv_area, bean.province + " " + bean.city)
            var position = ""
            var residueDegree = ""
            // Each of the five serviceType keys selects a slot label and its own count field; for
            // example, sys_recommendA_menu reads topAnum. An unknown key leaves both strings
            // empty, and the count that is matched must be non-null.
            if (bean.serviceType == "sys_popu_menu") {
                position = "供应信息弹框展示"
                residueDegree = bean.popupNum!!
            } else if (bean.serviceType == "sys_recommend_menu") {
                position = "首页苗源推荐展示"
                residueDegree = bean.tagNum!!
            } else if (bean.serviceType == "sys_recommendA_menu") {
                position = "供应信息列表A"
                residueDegree = bean.topAnum!!
            } else if (bean.serviceType == "sys_recommendB_menu") {
                position = "供应信息列表B"
                residueDegree = bean.topBnum!!
            } else if (bean.serviceType == "sys_recommendC_menu") {
                position = "供应信息列表C"
                residueDegree = bean.topCnum!!
            }
            setText(R.id.tv_position, "推广位置：$position")   //推广位置
            setText(R.id.tv_residue_degree, "剩余：$residueDegree" + "次")   //剩余次数
            setText(R.id.tv_time, "购买（兑换）时间：${bean.create_time}")   //兑换时间

            //进入信息详情
            setOnClickListener(R.id.layout_info_data, object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intentSupply = Intent(mContext, SupplyDetailsActivity::class.java)
                    // The id is passed as a String, so it has to be read back with
                    // getStringExtra("sellId").
                    intentSupply.putExtra("sellId", bean.id.toString())
                    mContext.startActivity(intentSupply)
                }
            })
            setOnClickListener(R.id.layout_services_data, object : View.OnClickListener {
                override fun onClick(view: View) {

                }
            })
        }
    }
}
