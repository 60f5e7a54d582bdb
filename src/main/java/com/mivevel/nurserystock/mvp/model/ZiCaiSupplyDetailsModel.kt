/*
 * Loads one supply listing by id, plus two adverts for its detail screen. The listing request is a
 * signed string map sent to RetrofitHelper.service. The adverts are unsigned JSON bodies sent to
 * AdvertRetrofitHelper.service: one single advert and one list of three. Each method returns its
 * Observable independently.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ZiCaiSupplyDetailsModel:BaseModel(),ZiCaiSupplyDetailsContract.Model{
    override fun getSellDetails(id: String): Observable<HttpResult<SellEntity>> {
        val map = HashMap<String, String>()
        // id is the only field that is signed. An empty id is still sent and signed.
        map["id"] = id
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getSellDetailsData(map)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val map = HashMap<String, String>()
        map["pageSize"] = "1"
        // Same one-item Gson body as the buy detail model, but with ADVERT_CODE_2 instead of
        // ADVERT_CODE_1.
        map["positionType"] = CodeType.ADVERT_CODE_2.code
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }

    override fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        json.put("pageSize", 3.toString())
        // ADVERT_CODE_5 matches the buy detail model, so both detail screens request the same
        // advert list.
        json.put("positionType", CodeType.ADVERT_CODE_5.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
