/*
 * Builds the requests for a fruits supply-detail screen. getSellDetails signs a map holding only
 * the id and calls the same getFruitsDetails endpoint used for buy details. getAdverDetails asks
 * the advert service for a single advert, with ADVERT_CODE_2 as the position. Each method returns
 * the service Observable unchanged.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class FruitsSupplyDetailsModel :BaseModel(),FruitsSupplyDetailsContract.Model {
    override fun getSellDetails(id: String): Observable<HttpResult<FruitsBean>> {
        val map= HashMap<String,String>()
        map["id"]= id
        map["sign"]= Utils.getSign(map)
        return RetrofitHelper.service.getFruitsDetails(map)
    }

    override fun getAdverDetails():Observable<HttpResult2<List<QuerAdverBean>>>{
        val map=HashMap<String,String>()
        map["pageSize"]="1"
        map["positionType"]=CodeType.ADVERT_CODE_2.getCode()
        // Gson turns the two-entry map into a flat JSON object with string values, so pageSize
        // goes out as "1" rather than as a number.
        val json=Gson().toJson(map)
        val body=
            RequestBody.create(MediaType.parse("application/json"), json)

        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }
}
