/*
 * Wraps two recommend-menu calls: getRecommendMenu fetches menu entries by name, and
 * exchangeRecommendMenu sends an id, a sellId and a type. Both sign their parameter map with
 * Utils.getSign before handing it to the Retrofit service.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.RecommendMenuBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PurchasePromotionContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class PurchasePromotionModel : BaseModel(), PurchasePromotionContract.Model {
    override fun exchangeRecommendMenu(id: String, sellId: String, type: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["id"] = id
        map["sellId"] = sellId
        map["type"] = type
        // The sign is computed after the three fields are in, so it covers id, sellId and type but
        // not itself.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().exchangeRecommendMenu(map)
    }

    override fun getRecommendMenu(menuName: String): Observable<HttpResult<List<RecommendMenuBean>>> {
        val map = HashMap<String, String>()
        map["menuName"] = menuName
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getRecommendMenu(map)
    }
}
