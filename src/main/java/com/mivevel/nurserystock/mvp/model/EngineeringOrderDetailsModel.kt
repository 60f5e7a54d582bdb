/*
 * Backs an engineering order's detail screen with three independent requests: starting a payment,
 * loading the order details and fetching one advert. The first two use signed maps on the main
 * Retrofit service. The advert call uses the separate advert service with an unsigned JSON body.
 * No state is kept between calls, so callers may subscribe in any order.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.EngineeringOrderDetailsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody

class EngineeringOrderDetailsModel : BaseModel(),EngineeringOrderDetailsContract.Model{

    override fun paySeed(orderId: String): Observable<HttpResult<BaseBean>>{
        val hashMap  = HashMap<String,String>()
        // The order type is fixed to the engineering code, so this model starts payment only for
        // engineering orders.
        hashMap["orderType"] = CodeType.ORDER_TYPE_ENGINEER.code
        hashMap["orderId"] = orderId

        val sign = Utils.getSign(hashMap)
        hashMap["sign"] = sign
        return RetrofitHelper.getService().paySeed(hashMap)
    }

    /**
     * Unlike the other calls here, the returned Observable is not typed with HttpResult.
     */
    override fun getEngineeringOrderDetailsData(id: String): Observable<EngineeringOrderDetailsBean> {
        val hashMap  = HashMap<String,String>()
        hashMap["id"] = id
        val sign = Utils.getSign(hashMap)
        hashMap["sign"] = sign
        return RetrofitHelper.getService().getEngineeringOrderdetailsData(hashMap)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val hashMap = HashMap<String,String>()
        // One advert is requested, and Gson serializes the map into a JSON object with both values
        // as strings; no sign is added.
        hashMap["pageSize"] = 1.toString()
        hashMap["positionType"] = CodeType.ADVERT_CODE_4.code
        val body = RequestBody.create(MediaType.parse("application/json"),Gson().toJson(hashMap))
        return AdvertRetrofitHelper.getService().queryDetailsAdver(body)
    }
}
