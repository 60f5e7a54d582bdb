/*
 * Fetches the hot search words straight from the Retrofit service; unlike the other models here,
 * it sends no parameters and no sign.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.HotWordEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.SearchContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

class SearchModel : BaseModel(), SearchContract.Model {

    override fun getSearchHot(): Observable<HttpResult<List<HotWordEntity>>> {
        return RetrofitHelper.getService().getSearchHot()
    }
}
