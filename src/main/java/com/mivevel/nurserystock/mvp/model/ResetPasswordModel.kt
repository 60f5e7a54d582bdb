/*
 * Resets a password in two steps: getVerificationCode requests an SMS code of type
 * CodeType.CHANGE_PASSWORD, and resetPassword submits the phone, the new password and the received
 * code. The requests have the same shape as those in RegisterModel; only the smsType and the final
 * endpoint differ.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.ResetPasswordContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class ResetPasswordModel : BaseModel(), ResetPasswordContract.Model {
    override fun getVerificationCode(phone: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["smsType"] = CodeType.CHANGE_PASSWORD.code
        map["phone"] = phone
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getSmsCode(map)
    }

    override fun resetPassword(phone: String, password: String, verificationCode: String): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["password"] = password
        map["verificationCode"] = verificationCode
        // The sign is taken over phone, password and verificationCode, so all three must be set
        // before this line.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().resetPassword(map)
    }
}
