/*
 * Supports publishing a bonsai purchase request: it loads the bonsai menu categories and posts the
 * request fields. The menu call sends only a sign string, while the publish call sends a signed
 * map.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.api.ApiService
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiBuyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PublishBonsaiBuyModel : BaseModel(), PublishBonsaiBuyContract.Model {
    override fun getType(): Observable<HttpResult<List<BonsaiMenuBean>>> {
        val map = HashMap<String, String>()
        val service: ApiService = RetrofitHelper.getService()
        val sign: String = Utils.getSign(map)
        return service.getBonsaiMenu(sign)
    }

    override fun publishBuy(bean: BonsaiBean): Observable<HttpResult<String>> {
        val stream = HashMap<String, String>()
        // Type "1" marks a buy request, and the supply model posts to the same endpoint with "2".
        // The status starts at "0".
        stream["type"] = "1"
        stream["status"] = "0"
        // Null bean fields become empty strings, so every key is always present and included in
        // the sign.
        stream["productName"] = bean.productName ?: ""
        stream["length"] = bean.length ?: ""
        stream["wide"] = bean.wide ?: ""
        stream["height"] = bean.height ?: ""
        stream["allType"] = bean.allType ?: ""
        stream["classify"] = bean.classify ?: ""
        stream["description"] = bean.description ?: ""
        val sign: String = Utils.getSign(stream)
        stream["sign"] = sign
        return RetrofitHelper.getService().releaseBonsai(stream)
    }
}
