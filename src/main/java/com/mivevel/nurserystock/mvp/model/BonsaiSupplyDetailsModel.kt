/*
 * Builds the requests for a bonsai supply-details screen. It sends the same getBonsaiDetails call
 * with the same signed id map as BonsaiBuyDetailsModel.getBuyDetails. Its single detail-page ad is
 * requested at ADVERT_CODE_2 instead of ADVERT_CODE_1. Both Observables are returned as the
 * services give them.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class BonsaiSupplyDetailsModel : BaseModel(), BonsaiSupplyDetailsContract.Model {

    override fun getSellDetails(id: String): Observable<HttpResult<BonsaiBean>> {
        val params = mutableMapOf<String, String>()
        params["id"] = id
        // sign goes in after id so that getSign receives the complete map.
        params["sign"] = Utils.getSign(params)
        return RetrofitHelper.service.getBonsaiDetails(params)
    }

    override fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val mapData = HashMap<String, Any>()
        mapData["pageSize"] = 1.toString()
        // Same body shape as in BonsaiBuyDetailsModel; only this position code differs, and
        // pageSize "1" asks for one ad.
        mapData["positionType"] = CodeType.ADVERT_CODE_2.code
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapData))
        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }


}
