/*
 * Serves the video list screen with an advert query and a paged video query, each returned as an
 * Observable. Adverts go as an unsigned JSON body to AdvertRetrofitHelper.service. Videos go as a
 * signed string map to RetrofitHelper.service. Nothing is shared between the two calls.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.VideoListEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.VideoListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class VideoListModel:BaseModel(),VideoListContract.Model{
    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        json.put("pageSize",3.toString())
        // ADVERT_CODE_3 selects this screen's advert slot. The other models use the same body
        // shape with other codes.
        json.put("positionType",CodeType.ADVERT_CODE_3.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }

    override fun getVideoList(page: String,type: String): Observable<HttpResult<VideoListEntity>> {
        val map = HashMap<String, String>()
        map["currentPage"] = page
        map["pageSize"] = 12.toString()
        map["type"] = type
        // The sign covers only currentPage, pageSize and type, because sign itself is added
        // afterwards.
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getVideoList(map)
    }
}
