/*
 * Builds the requests for the supply hall and returns their Observables without subscribing to
 * them. The specification and listing queries are flat string maps. Each gets a sign entry from
 * Utils.getSign and goes to RetrofitHelper.service. The advert query is an unsigned JSON body sent
 * to AdvertRetrofitHelper.service. No state is kept between calls, so the three methods can be
 * called in any order.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.SupplyHallContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class SupplyHallModel:BaseModel(),SupplyHallContract.Model{
    override fun getSpecificationData(): Observable<HttpResult<List<SpecificationBean>>> {
        val map = HashMap<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_MM.code
        // The sign is computed while the map holds only categoryId, so the sign key is never part
        // of its own input.
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getSpecificationList(map)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        // JSONObject stores "3" as a string, so the body is {"pageSize":"3","positionType":...}
        // with both values quoted.
        json.put("pageSize", 3.toString())
        json.put("positionType", CodeType.ADVERT_CODE_2.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

    /**
     * Every argument is put into the map as given, empty strings included. The page size is fixed
     * at 12, so callers move through results by changing only page.
     */
    override fun getSupplyList(keyWords: String, page:String,miniPrice:String,maxPrice: String,sellTag:String,specification:String,categoryId:String):Observable<HttpResult<SellListEntity>> {
        val map = HashMap<String, String>()
        map["searchType"] = CodeType.SUPPLY.code
        map["categoryId"] = categoryId
        map["keyWords"] = keyWords
        map["currentPage"] = page
        map["pageSize"] = 12.toString()
        map["miniPrice"] = miniPrice
        map["maxPrice"] = maxPrice
        map["sellTag"] = sellTag
        map["specification"] = specification
        // A new parameter must be put into the map above this call, or it is sent without being
        // covered by the sign.
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getSupplyList(map)
    }
}
