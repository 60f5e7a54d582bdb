/*
 * Fetches one article by id and the adverts for its detail page. The article request is a signed
 * map sent to getArticleDetails. The advert request is an unsigned Gson-built JSON body for three
 * adverts at ADVERT_CODE_6, sent to queryDetailsAdver rather than to the list endpoint that
 * InfoListModel uses.
 */
package com.mivevel.nurserystock.mvp.model

import com.google.gson.Gson
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.InformationDetailsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class InformationDetailsModel : BaseModel(), InformationDetailsContract.Model {
    override fun getInfoData(id: String): Observable<HttpResult<InformationBean>> {
        val map = HashMap<String, String>()
        map["id"] = id
        // Signed over the id alone, since it is the only other entry.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service.getArticleDetails(map)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val map = HashMap<String, String>()
        // Three is stored as the string "3", so the JSON value is quoted.
        map["pageSize"] = 3.toString()
        map["positionType"] = CodeType.ADVERT_CODE_6.getCode()
        val json = Gson().toJson(map)
        val body =
            RequestBody.create(MediaType.parse("application/json"), json)

        return AdvertRetrofitHelper.service.queryDetailsAdver(body)
    }

}
