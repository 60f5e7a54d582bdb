/*
 * Builds the requests for a buy hall screen. The first is a signed, paged buy search filtered by
 * category, keyword, region and an optional star level against RetrofitHelper's service. The
 * second is an unsigned JSON ad query against AdvertRetrofitHelper's service. The page size is
 * fixed at 12 and every other filter is passed through as a String.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BuyHallBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.BuyHallContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class BuyHallModel : BaseModel(), BuyHallContract.Model {
    override fun getBuyList(
        keyWords: String,
        page: String,
        province: String,
        city: String,
        district: String,
        buyStarLevel: String,
        categoryId: String
    ): Observable<HttpResult<BuyHallBean>> {
        val params = mutableMapOf<String, String>()
        // searchType comes from CodeType.BUY; categoryId, keyWords, province, city and district
        // are always put in, even as empty strings, so they are signed as empty values.
        params["searchType"] = CodeType.BUY.code
        params["categoryId"] = categoryId
        params["keyWords"] = keyWords
        params["currentPage"] = page
        params["pageSize"] = 12.toString()//一页显示12条
        params["province"] = province
        params["city"] = city
        params["district"] = district
        // buyStarLevel is the only optional key. Example: getBuyList("", "3", "", "", "", "", "")
        // signs searchType, categoryId="", keyWords="", currentPage=3, pageSize=12, province="",
        // city="", district="" and no buyStarLevel.
        if (buyStarLevel.isNotEmpty()) params["buyStarLevel"] = buyStarLevel
        params["sign"] = Utils.getSign(params)
        return RetrofitHelper.service.getBuyList(params)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", 3.toString())
        // Asks for a page size of 3 at position ADVERT_CODE_1, with no sign key in the JSON body.
        jsonObject.put("positionType", CodeType.ADVERT_CODE_1.code)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
