/*
 * Builds a paged, optionally filtered search for supply listings and a request for three adverts
 * at ADVERT_CODE_2. The search map is filled, signed and passed to searchFruitsList. The advert
 * body is plain JSON sent to queryAdverList without a sign.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class FruitsSupplyListModel :BaseModel(),FruitsSupplyListContract.Model{
    override fun getSupplyList(
        keyWords: String,
        page: String,
        uid: String
    ): Observable<HttpResult<List<FruitsBean>>> {
        val map=HashMap<String,String>()
        // An empty uid or keyWords leaves that key out of the map entirely, so it is neither sent
        // nor passed to getSign. For example, uid "" with keyWords "apple" sends keyWords, type,
        // currentPage, pageSize and sign.
        if(uid.isNotEmpty()){
            map["userId"]= uid
        }
        if(keyWords.isNotEmpty()){
            map["keyWords"]= keyWords
        }
        map["type"]= CodeType.SUPPLY.getCode()
        map["currentPage"]= page
        map["pageSize"]=12.toString()

        map["sign"]= Utils.getSign(map)
       return RetrofitHelper.service.searchFruitsList(map)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val obj= JSONObject()

        obj.put("pageSize",3.toString())
        obj.put("positionType",CodeType.ADVERT_CODE_2.getCode())
        val body=
            RequestBody.create(MediaType.parse("application/json"), obj.toString())

        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

}
