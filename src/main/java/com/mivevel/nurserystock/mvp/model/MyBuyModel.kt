/*
 * Wraps two buy-request calls: one updates a request's status and active flag, the other lists the
 * user's requests by status and category. Each call signs its fields, appends the sign to the map
 * and returns the service Observable.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MyBuyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class MyBuyModel : BaseModel(), MyBuyContract.Model {
    override fun updateBuyState(id: String, status: String, activeFlag: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["status"] = status
        map["id"] = id
        map["activeFlag"] = activeFlag
        // The sign is computed over status, id and activeFlag only, so a field changed after this
        // line would no longer match the sign.
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().updateBuyStatus(map)
    }

    override fun getMyBuyList(status: String, categoryId: String): Observable<HttpResult<List<BuyEntity>>> {
        val map: HashMap<String, String> = HashMap()
        map["status"] = status
        map["categoryId"] = categoryId
        val sign: String = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().getMyBuyList(map)
    }

}
