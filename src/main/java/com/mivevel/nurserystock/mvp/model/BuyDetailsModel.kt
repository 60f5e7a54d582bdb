/*
 * Builds three requests for a buy-details screen. paySeed sends a signed map to RetrofitHelper's
 * service, in which only orderId varies. Both ad requests go unsigned, with JSON bodies, to
 * AdvertRetrofitHelper's service. The single detail ad and the ad list use different position
 * codes, ADVERT_CODE_1 and ADVERT_CODE_5.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BuyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class BuyDetailsModel : BaseModel(), BuyDetailsContract.Model {
    override fun paySeed(orderId: String): Observable<HttpResult<BaseBean>> {
        val map = HashMap<String, String>()
        // orderType is fixed to ORDER_TYPE_BUY, so paySeed("42") signs {orderType=<ORDER_TYPE_BUY
        // code>, orderId=42}; sign is put in after both so getSign sees them.
        map["orderType"] = CodeType.ORDER_TYPE_BUY.code
        map["orderId"] = orderId
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service.paySeed(map)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val mapData = HashMap<String, Any>()
        mapData["pageSize"] = 1.toString()
        // One ad, with pageSize "1", at ADVERT_CODE_1, serialized by Gson and sent to
        // queryDetailsAdver.
        mapData["positionType"] = CodeType.ADVERT_CODE_1.code
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapData))
        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }

    override fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", 3.toString())
        // The list uses ADVERT_CODE_5, not the ADVERT_CODE_1 of getAdverDetails above, and a page
        // size of 3 through queryAdverList.
        jsonObject.put("positionType", CodeType.ADVERT_CODE_5.code)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

}
