/*
 * Builds a paged, filtered buy-list request fixed to the DICT_TYPE_ZC category, plus an unsigned
 * advert query. The list map is signed with Utils.getSign and then goes to RetrofitHelper.service.
 * The advert JSON goes to AdvertRetrofitHelper.service.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BuyHallBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyListContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ZiCaiBuyListModel:BaseModel(),ZiCaiBuyListContract.Model{
    /**
     * keyWords, province, city and district are sent even when empty. Only buyStarLevel is
     * conditional.
     */
    override fun getBuyList(keyWords: String,page:String,province:String,city:String,district:String,buyStarLevel:String): Observable<HttpResult<BuyHallBean>> {
        val map = HashMap<String, String>()
        map["searchType"] = CodeType.BUY.code
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["keyWords"] = keyWords
        map["currentPage"] = page
        map["pageSize"] = 12.toString()
        map["province"] = province
        map["city"] = city
        map["district"] = district
        // Skipping the key also keeps it out of the signed input. With buyStarLevel "" the sign
        // covers 8 entries; with "3" it covers 9.
        if (buyStarLevel.isNotEmpty()){
            map["buyStarLevel"] = buyStarLevel
        }
        val s = Utils.getSign(map)
        map["sign"] = s
        return RetrofitHelper.service.getBuyList(map)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val json = JSONObject()
        json.put("pageSize",3.toString())
        // Uses ADVERT_CODE_1, the same slot ZiCaiBuyDetailsModel uses for its single detail
        // advert.
        json.put("positionType", CodeType.ADVERT_CODE_1.code)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        return AdvertRetrofitHelper.service.queryAdverList(body)
    }
}
