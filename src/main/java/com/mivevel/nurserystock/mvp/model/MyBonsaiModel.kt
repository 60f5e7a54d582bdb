/*
 * Builds signed parameter maps for the current user's bonsai listings and passes each map to the
 * Retrofit service. The service's Observable is returned without subscribing. Each method fills
 * the map, computes the sign over it, and only then adds the sign under "sign".
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MyBonsaiContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class MyBonsaiModel : BaseModel(), MyBonsaiContract.Model {

    override fun getList(status: String, page: Int, type: String): Observable<HttpResult<List<BonsaiBean>>> {
        // When no "user_id" preference is stored, the value falls back to an empty string, and
        // that empty id is still sent and signed.
        val userId by Preference("user_id", "")
        val map: HashMap<String, String> = HashMap()
        map["status"] = status
        map["type"] = type
        map["userId"] = userId
        map["currentPage"] = page.toString()
        // The page size is fixed at 12, and the page number is turned into a string: page 3 goes
        // out as currentPage "3" with pageSize "12".
        map["pageSize"] = 12.toString()

        // The sign is taken before "sign" is added, so it covers only the five request fields.
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().searchBonsaiList(map)
    }

    override fun changeStatus(status: String, id: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["id"] = id
        map["status"] = status

        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().updarBonsaiStart(map)
    }

    override fun delectBonsai(id: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["id"] = id
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().delectBonsai(map)
    }

}
