/*
 * Handles the user's supply listings: refreshing one by id, changing its status and active flag,
 * and listing them by status and category. Each call signs its field map, appends the sign and
 * returns the service Observable for the caller to subscribe to.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MySupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class MySupplyModel : BaseModel(), MySupplyContract.Model {
    override fun refreshSell(id: String): Observable<HttpResult<String>> {
        val strean = HashMap<String, String>()
        strean["id"] = id
        // The sign covers only "id", so it must be taken before "sign" is put into the same map.
        val sign = Utils.getSign(strean)
        strean["sign"] = sign
        return RetrofitHelper.getService().refreshSell(strean)
    }

    override fun updateSellState(id: String, status: String, activeFlag: String): Observable<HttpResult<String>> {
        val map: HashMap<String, String> = HashMap()
        map["id"] = id
        map["status"] = status
        map["activeFlag"] = activeFlag
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().updateSellState(map)
    }

    override fun getMySupplyList(status: String, categoryId: String): Observable<HttpResult<List<SellEntity>>> {
        val map: HashMap<String, String> = HashMap()
        map["status"] = status
        map["categoryId"] = categoryId
        // The sign covers status and categoryId; an empty categoryId is still a key and is signed
        // as one.
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().getMySupply(map)
    }
}
