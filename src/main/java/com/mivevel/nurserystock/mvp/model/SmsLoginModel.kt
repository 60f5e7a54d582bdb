/*
 * Handles login by SMS: getVerificationCode requests a code of type CodeType.AUTHOR_CODE_LOGIN,
 * and smsLogin exchanges the phone and that code for a UserEntity. Both calls sign their maps
 * through Utils.getSign.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.SmsLoginContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class SmsLoginModel : BaseModel(), SmsLoginContract.Model {
    override fun getVerificationCode(phone: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["smsType"] = CodeType.AUTHOR_CODE_LOGIN.code
        map["phone"] = phone
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getSmsCode(map)
    }

    override fun smsLogin(phone: String, verificationCode: String): Observable<HttpResult<UserEntity>> {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["verificationCode"] = verificationCode
        // The device id from Utils.getDeviceId and the fixed type "android" are put in before
        // signing, so the sign covers them along with the phone and the code.
        map["deviceToken"] = Utils.getDeviceId()
        map["deviceType"] = "android"
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().smsLogin(map)
    }
}
