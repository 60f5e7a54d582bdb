/*
 * Builds the requests for a bonsai supply list screen. The list search is signed and paged against
 * RetrofitHelper's service. userId and keyWords are included only when given, so the signed map
 * changes shape with the input. An unsigned JSON ad query at ADVERT_CODE_2 goes to
 * AdvertRetrofitHelper's service.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class BonsaiSupplyListModel : BaseModel(), BonsaiSupplyListContract.Model {
    override fun getSupplyList(
        keyWords: String,
        page: String,
        uid: String
    ): Observable<HttpResult<List<BonsaiBean>>> {
        val params = mutableMapOf<String, String>()
        // Example: getSupplyList("", "1", "") leaves out userId and keyWords entirely and signs
        // only {type, currentPage=1, pageSize=12}; a non-empty uid adds userId to the signed map.
        if (uid.isNotEmpty()) params["userId"] = uid
        if (keyWords.isNotEmpty()) params["keyWords"] = keyWords
        // type comes from CodeType.SUPPLY here, while BonsaiBuyListModel sends the literal "1" to
        // the same searchBonsaiList call.
        params["type"] = CodeType.SUPPLY.code
        params["currentPage"] = page
        params["pageSize"] = 12.toString()//一页显示12条
        // Computed last, after the optional keys are settled, so the sign matches whatever subset
        // was put in.
        params["sign"] = Utils.getSign(params)
        return RetrofitHelper.service.searchBonsaiList(params)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", 3.toString())
        // Asks for a page size of 3 at position ADVERT_CODE_2, the same position
        // BonsaiSupplyDetailsModel uses for its single detail ad.
        jsonObject.put("positionType", CodeType.ADVERT_CODE_2.code)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
