/*
 * Loads a paged, filterable list of engineering orders and a set of adverts for the list screen.
 * The list call signs a map that holds only the filters actually given. The advert call posts an
 * unsigned JSON body to the separate advert service.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.EngineeringOrderBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.AdvertRetrofitHelper
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class EngineeringOrderModel : BaseModel(),EngineeringOrderContract.Model{

    override fun getEngineeringOrderData(sortType: String, areaId: String, builderNo: String, keyWords: String, companyName: String, currentPage: String): Observable<HttpResult<EngineeringOrderBean>> {
        // Each filter is added only when non-empty, so the sign covers just the keys sent. For
        // example, an empty sortType with keyWords "pine" gives keyWords, currentPage and
        // pageSize, and then sign.
        val hashMap  = HashMap<String,String>()
        if(sortType.isNotEmpty()){
            hashMap["sortType"] =  sortType
        }
        if(areaId.isNotEmpty()){
            hashMap["areaId"]  = areaId
        }
        if(builderNo.isNotEmpty()){
            hashMap["builderNo"] = builderNo
        }
        if(keyWords.isNotEmpty()){
            hashMap["keyWords"] = keyWords
        }
        if(companyName.isNotEmpty()){
            hashMap["companyName"] = companyName
        }

        // currentPage is always sent without a check, and the page size is fixed at 12 items per
        // request.
        hashMap["currentPage"] = currentPage
        hashMap["pageSize"] = 12.toString()

        val sign = Utils.getSign(hashMap)
        hashMap["sign"] = sign

        return RetrofitHelper.getService().getEngineeringOrderData(hashMap)
    }

    override fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>> {
        val jsonObject = JSONObject()
        // Three adverts are requested; the body is built with org.json here rather than Gson, with
        // pageSize as the string "3".
        jsonObject.put("pageSize",3.toString())
        jsonObject.put("positionType",CodeType.ADVERT_CODE_4.code)

        val body =RequestBody.create(MediaType.parse("application/json"),jsonObject.toString())

        return AdvertRetrofitHelper.getService().queryAdverList(body)
    }
}
