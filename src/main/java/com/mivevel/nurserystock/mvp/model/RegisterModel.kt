/*
 * Drives registration in two steps: getVerificationCode asks the shared SMS-code endpoint for a
 * code of type CodeType.REGISTER, and register then submits the phone, the password and that code.
 * Each map is signed only after its fields are set.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.RegisterContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class RegisterModel : BaseModel(), RegisterContract.Model {
    override fun getVerificationCode(phone: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        // The smsType is what sets this request apart from the login and password-reset code
        // requests, which call the same getSmsCode endpoint.
        map["smsType"] = CodeType.REGISTER.code
        map["phone"] = phone
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getSmsCode(map)
    }

    override fun register(phone: String, password: String, verificationCode: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["password"] = password
        map["verificationCode"] = verificationCode
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().register(map)
    }
}
