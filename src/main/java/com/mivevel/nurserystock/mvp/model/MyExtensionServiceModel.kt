/*
 * Fetches the sell-service list, which takes no request fields.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MyExtensionServiceContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class MyExtensionServiceModel : BaseModel(), MyExtensionServiceContract.Model {
    override fun getlistSellService(): Observable<HttpResult<List<SellEntity>>> {
        val map: HashMap<String, String> = HashMap()
        // The empty map exists only to produce a sign, and the service receives just that sign
        // string, so any entry added to this map would be signed but never sent.
        val sign: String = Utils.getSign(map)
        return RetrofitHelper.getService().getlistSellService(sign)
    }
}
