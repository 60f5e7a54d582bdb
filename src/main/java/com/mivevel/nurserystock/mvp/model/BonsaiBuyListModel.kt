/*
 * Builds the requests for a bonsai buy list screen. The first is a signed, paged search against
 * RetrofitHelper's service. The second is an unsigned ad query with a JSON body against
 * AdvertRetrofitHelper's service. It shares searchBonsaiList with BonsaiSupplyListModel and
 * differs in the type value and keyword handling.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class BonsaiBuyListModel : BaseModel(), BonsaiBuyListContract.Model {
    override fun getBuyList(keyWords: String, page: String): Observable<HttpResult<List<BonsaiBean>>> {
        val params = mutableMapOf<String, String>()
        params["type"] = "1"
        // keyWords is always put in, even when empty, whereas BonsaiSupplyListModel leaves out an
        // empty keyword; type here is the literal "1", not a CodeType value.
        params["keyWords"] = keyWords
        params["currentPage"] = page
        params["pageSize"] = 12.toString()
        // Example: getBuyList("", "2") signs {type=1, keyWords="", currentPage=2, pageSize=12};
        // sign is added last so getSign sees every other key.
        params["sign"] = Utils.getSign(params)
        return RetrofitHelper.service.searchBonsaiList(params)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        // Asks for a page size of 3 at position ADVERT_CODE_1 through queryAdverList, the list
        // endpoint, rather than queryDetailsAdver used by the detail models.
        jsonObject.put("pageSize", 3.toString())
        jsonObject.put("positionType", CodeType.ADVERT_CODE_1.code)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
