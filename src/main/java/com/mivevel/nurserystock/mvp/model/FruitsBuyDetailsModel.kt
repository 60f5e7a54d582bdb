/*
 * Builds the request parameters for a fruits buy-detail screen and hands them to two separate HTTP
 * services. getBuyDetails sends a signed key-value map to RetrofitHelper's getFruitsDetails, while
 * getAdverDetails sends an unsigned JSON body to AdvertRetrofitHelper asking for one advert. Both
 * return the service's Observable directly, with no threading, caching or error handling added
 * here.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.FruitsBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class FruitsBuyDetailsModel :BaseModel(),FruitsBuyDetailsContract.Model {
    override fun getBuyDetails(id: String): Observable<HttpResult<FruitsBean>> {
        val map= HashMap<String,String>()
        map["id"]= id
        // Sign is put last so that getSign is handed the map with every other parameter already in
        // it.
        map["sign"]= Utils.getSign(map)
        return RetrofitHelper.service.getFruitsDetails(map)
    }

    override fun getAdverDetails():Observable<HttpResult2<List<QuerAdverBean>>>{
        val map=HashMap<String,String>()
        map["pageSize"]="1"
        map["positionType"]= CodeType.ADVERT_CODE_1.getCode()
        val json=Gson().toJson(map)
        val body=
            RequestBody.create(MediaType.parse("application/json"), json)

        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }


}
