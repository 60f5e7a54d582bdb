/*
 * Handles the user's fruit listings the way the bonsai model handles bonsai: it builds signed maps
 * for listing, status change and deletion. The service's Observable is returned without
 * subscribing. The sign is always computed over the map before "sign" is inserted.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MyFruitsContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class MyFruitsModel : BaseModel(), MyFruitsContract.Model {

    override fun getList(status: String, page: Int, type: String): Observable<HttpResult<List<FruitsBean>>> {
        // When no "user_id" preference is stored, an empty string is used, and it is still sent
        // and signed.
        val userId by Preference("user_id", "")
        val map: HashMap<String, String> = HashMap()
        map["status"] = status
        map["type"] = type
        map["userId"] = userId
        map["currentPage"] = page.toString()
        // The page size is fixed at 12, and the page number is turned into a string: page 1 goes
        // out as currentPage "1".
        map["pageSize"] = 12.toString()

        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().searchFruitsList(map)
    }
    override fun changeStatus(status: String, id: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["id"] = id
        map["status"] = status

        // The sign covers only id and status, because "sign" is added after this line.
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().updarFruitsStart(map)
    }

    override fun delectFruits(id: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["id"] = id
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().delectFruits(map)
    }
}
