/*
 * Requests dictionary entries by sending a signed map, with dictType set to ARTICLE_TYPE, to the
 * dict endpoint and returning its Observable.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.InformationContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable

class InformationModel :BaseModel(),InformationContract.Model {
    override fun getTitle(): Observable<HttpResult<List<DictBean>>> {
        val map=HashMap<String,String>()
        map["dictType"]= CodeType.ARTICLE_TYPE.getCode()
        // dictType is the only other entry getSign receives.
        map["sign"]= Utils.getSign(map)
        return RetrofitHelper.service.dict(map)
    }

}
