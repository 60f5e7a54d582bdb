/*
 * Loads the service purchase history list with a single call.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.ServicePurchaseHistoryBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ServicePurchaseHistoryContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class ServicePurchaseHistoryModel : BaseModel(), ServicePurchaseHistoryContract.Model{
    override fun getServicePurchaseHistory(): Observable<HttpResult<List<ServicePurchaseHistoryBean>>> {
        val map = HashMap<String, String>()
        // No parameters are sent, so the sign is computed from an empty map and passed as the only
        // argument rather than as a map entry.
        return RetrofitHelper.getService().getServicePurchaseHistory(Utils.getSign(map))
    }
}
