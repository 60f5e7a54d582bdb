/*
 * Provides a paged supply list fixed to the DICT_TYPE_ZC category, plus an unsigned advert query.
 * The list filters are put into a string map, signed with Utils.getSign and sent to
 * RetrofitHelper.service. The advert JSON goes to AdvertRetrofitHelper.service. No state is shared
 * between the calls.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ZiCaiSupplyListModel:BaseModel(),ZiCaiSupplyListContract.Model{
    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        json.put("pageSize", 3.toString())
        // ADVERT_CODE_2 is the same slot SupplyHallModel uses for its advert list.
        json.put("positionType", CodeType.ADVERT_CODE_2.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

    /**
     * Same request as SupplyHallModel.getSupplyList, except that categoryId is fixed to
     * DICT_TYPE_ZC rather than taken from the caller.
     */
    override fun getSupplyList(keyWords: String, page:String,miniPrice:String,maxPrice: String,sellTag:String,specification:String):Observable<HttpResult<SellListEntity>> {
        val map = HashMap<String, String>()
        map["searchType"] = CodeType.SUPPLY.code
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["keyWords"] = keyWords
        map["currentPage"] = page
        map["pageSize"] = 12.toString()
        map["miniPrice"] = miniPrice
        map["maxPrice"] = maxPrice
        map["sellTag"] = sellTag
        map["specification"] = specification
        // The sign covers all nine filter and paging entries, empty ones included, and sign is
        // added after it.
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getSupplyList(map)
    }
}
