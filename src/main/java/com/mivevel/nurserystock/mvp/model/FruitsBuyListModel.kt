/*
 * Supplies the two requests behind a fruits buy-list screen: a paged keyword search and a list of
 * adverts. The search goes through RetrofitHelper as a signed map, and the adverts go through
 * AdvertRetrofitHelper as an unsigned JSON body. Neither method keeps state, so they can be called
 * in any order.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.FruitsBuyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class FruitsBuyListModel :BaseModel(),FruitsBuyListContract.Model {
    override fun getBuyList(keyWords: String, page: String): Observable<HttpResult<List<FruitsBean>>> {

        val map=HashMap<String,String>()
        map["type"]="1"
        // keyWords is always sent, even when empty, unlike FruitsSupplyListModel, which leaves an
        // empty value out.
        map["keyWords"]= keyWords
        map["currentPage"]= page
        map["pageSize"]=12.toString()

        // Added after the type and paging fields so that getSign sees all of them.
        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.searchFruitsList(map)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val obj= JSONObject()

        obj.put("pageSize",3.toString())
        obj.put("positionType",CodeType.ADVERT_CODE_1.getCode())
        val body=
            RequestBody.create(MediaType.parse("application/json"), obj.toString())

        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

}
