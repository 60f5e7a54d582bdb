/*
 * Loads a supply listing's details and the adverts shown with it. getSellDetails goes through
 * RetrofitHelper with a signed parameter map, while both advert methods go through
 * AdvertRetrofitHelper, post a JSON body and add no sign. The two advert requests build their JSON
 * differently, one with Gson over a HashMap and one with a JSONObject, but both send pageSize as a
 * string.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.SupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.HashMap

class SupplyDetailsModel : BaseModel(), SupplyDetailsContract.Model {
    override fun getSellDetails(id: String): Observable<HttpResult<SellEntity>> {
        val map = HashMap<String, String>()
        map["id"] = id
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getSellDetailsData(map)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {

        val map = HashMap<String, String>()
        map["positionType"] = CodeType.ADVERT_CODE_2.code
        // Gson turns this map into a JSON object with the string fields positionType
        // (ADVERT_CODE_2) and pageSize "1".
        map["pageSize"] = "1"
        val description = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json"), description)
        return AdvertRetrofitHelper.getService().queryDetailsAdver(body)
    }

    override fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        // Calling 3.toString() keeps pageSize a JSON string, "3", which matches the "1" sent by
        // getAdverDetails; positionType here is ADVERT_CODE_5.
        jsonObject.put("pageSize", 3.toString())
        jsonObject.put("positionType", CodeType.ADVERT_CODE_5.code)
        val description = jsonObject.toString()
        val body = RequestBody.create(MediaType.parse("application/json"), description)
        return AdvertRetrofitHelper.getService().queryAdverList(body)
    }
}
