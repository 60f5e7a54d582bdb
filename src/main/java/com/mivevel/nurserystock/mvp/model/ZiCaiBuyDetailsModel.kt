/*
 * Backs a purchase detail screen with one signed payment request and two unsigned advert queries.
 * paySeed sends a string map plus its sign to RetrofitHelper.service. The advert methods send JSON
 * bodies to AdvertRetrofitHelper.service: one asks for a single detail advert, the other for a
 * list of three. All three return Observables and share no state.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ZiCaiBuyDetailsModel:BaseModel(),ZiCaiBuyDetailsContract.Model{
    override fun paySeed(orderId: String): Observable<HttpResult<BaseBean>> {
        val map = HashMap<String, String>()
        // orderType is fixed to ORDER_TYPE_BUY, so only orderId varies. The sign is computed over
        // these two entries.
        map["orderType"] = CodeType.ORDER_TYPE_BUY.code
        map["orderId"] = orderId
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.paySeed(map)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val map = HashMap<String, String>()
        map["pageSize"] = "1"
        map["positionType"] = CodeType.ADVERT_CODE_1.code
        // Gson turns the HashMap into {"pageSize":"1","positionType":...}, the same quoted-string
        // shape the JSONObject bodies produce. Key order from a HashMap is not fixed.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }

    override fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        json.put("pageSize", 3.toString())
        // ADVERT_CODE_5 differs from the ADVERT_CODE_1 used by getAdverDetails, so the list and
        // the single advert come from separate slots.
        json.put("positionType", CodeType.ADVERT_CODE_5.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
