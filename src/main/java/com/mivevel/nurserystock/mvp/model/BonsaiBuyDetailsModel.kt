/*
 * Builds the two requests a bonsai buy-details screen needs. The first fetches the item's details
 * from RetrofitHelper's service, keyed by id and signed. The second asks AdvertRetrofitHelper's
 * service for a single detail-page ad, sent as a JSON body. Both methods hand back the service's
 * Observable unchanged, with no threading or mapping applied here.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class BonsaiBuyDetailsModel : BaseModel(), BonsaiBuyDetailsContract.Model {
    override fun getBuyDetails(id: String): Observable<HttpResult<BonsaiBean>> {
        val params = mutableMapOf<String, String>()
        params["id"] = id
        // The sign is computed only after id is in place, so getSign receives the whole map; a key
        // added after this line would not be seen by it.
        params["sign"] = Utils.getSign(params)
        return RetrofitHelper.service.getBonsaiDetails(params)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val mapData = HashMap<String, Any>()
        // Gson turns the map into a body such as {"pageSize":"1","positionType":<ADVERT_CODE_1
        // code>}; pageSize goes out as the string "1", and no sign is added to advert requests.
        mapData["pageSize"] = 1.toString()
        mapData["positionType"] = CodeType.ADVERT_CODE_1.code
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapData))
        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }

}
