/*
 * Logs in with phone and password, sending them in one signed map together with a device
 * identifier and a platform tag.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PasswordLoginContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PasswordLoginModel : BaseModel(), PasswordLoginContract.Model {
    override fun passwordLogin(phone: String, password: String): Observable<HttpResult<UserEntity>> {
        val map: HashMap<String, String> = HashMap()
        map["phone"] = phone
        map["password"] = password
        val deviceId = Utils.getDeviceId()
        // The device id goes out under the key "deviceToken", and deviceType is fixed to
        // "android"; both are among the signed fields.
        map["deviceToken"] = deviceId
        map["deviceType"] = "android"
        // The sign covers phone, password, deviceToken and deviceType.
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().passwordLogin(map)
    }


}
