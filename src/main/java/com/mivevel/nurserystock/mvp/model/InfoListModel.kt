/*
 * Serves a paged, searchable article list and the adverts shown beside it. getInfoList signs a map
 * and calls getArticleList. getAdverData posts an unsigned JSON body asking for three adverts at
 * ADVERT_CODE_6. The two methods are independent and return their Observables directly.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.InformationListBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.InfoListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class InfoListModel : BaseModel(), InfoListContract.Model {
    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val obj = JSONObject()

        obj.put("pageSize", 3.toString())
        obj.put("positionType", CodeType.ADVERT_CODE_6.getCode())
        val body =
            RequestBody.create(MediaType.parse("application/json"), obj.toString())

        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

    override fun getInfoList(
        keyWords: String,
        articleType: String,
        currentPage: String
    ): Observable<HttpResult<InformationListBean>> {
        val map = HashMap<String, String>()
        // Blank keywords are dropped rather than sent empty, so they also stay out of the signed
        // set. articleType and currentPage are always included.
        if (keyWords.isNotEmpty()) {
            map["keyWords"] = keyWords
        }
        map["articleType"] = articleType
        map["currentPage"] = currentPage
        // Page size is fixed at 12, whatever the caller asks for.
        map["pageSize"] = 12.toString()
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service.getArticleList(map)
    }

}
