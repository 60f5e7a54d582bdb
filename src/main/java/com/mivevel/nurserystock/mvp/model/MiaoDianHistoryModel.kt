/*
 * Requests one page of MiaoDianHistory records of a given type, ten per page, as a signed map sent
 * to getMiaoDianHistory.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.MiaoDianHistoryListBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.MiaoDianHistoryContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable

class MiaoDianHistoryModel : BaseModel(), MiaoDianHistoryContract.Model {
    override fun getMiaoDianHistory(
        type: String,
        currentPage: Int
    ): Observable<HttpResult<MiaoDianHistoryListBean>> {
        val map=HashMap<String,String>()
        map["type"]= type
        // The Int page is turned into a string because every map value must be a String; for
        // example, page 2 becomes "2".
        map["currentPage"]= currentPage.toString()
        map["pageSize"]= "10"
        map["sign"]= Utils.getSign(map)
        return RetrofitHelper.service.getMiaoDianHistory(map)
    }

}
