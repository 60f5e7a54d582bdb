/*
 * Requests the logged-in user's profile.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PersonContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PersonModel : BaseModel(), PersonContract.Model {
    override fun getUserInfo(): Observable<HttpResult<UserEntity>> {
        val map: MutableMap<String, String> = HashMap()
        // The map is empty, so the sign is computed over no fields and the request carries only
        // "sign".
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().getUserInfo(map)
    }

}
