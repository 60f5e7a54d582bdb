/*
 * Sends a recharge request carrying a type and an amount, both passed through as the strings
 * given.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.RechargeContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class RechargeModel : BaseModel(), RechargeContract.Model {
    override fun recharge(type: String, amount: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["type"] = type
        map["amount"] = amount
        // The sign is computed once type and amount are present, so it covers both; a field added
        // after this line would go unsigned.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().recharge(map)
    }
}
