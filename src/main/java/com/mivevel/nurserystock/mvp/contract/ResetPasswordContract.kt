/*
 * Declares the roles for requesting a verification code and resetting a password with a phone, a
 * new password and that code. Both requests report success or failure through separate
 * payload-free callbacks. Each model call returns HttpResult<String>.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface ResetPasswordContract {
    interface Presenter : IPresenter<View> {
        fun getVerificationCode(phone: String)
        /**
         * Has the same String parameter order as RegisterContract.register. Swapped arguments
         * still compile, so callers must keep phone, password, code.
         */
        fun resetPassword(phone: String, password: String, verificationCode: String)
    }

    interface View : IView {
        fun getVerificationCodeSuccess()
        fun getVerificationCodeFail()
        fun resetPasswordSuccess()
        fun resetPasswordFail()
    }

    interface Model : IModel {
        fun getVerificationCode(phone: String): Observable<HttpResult<String>>
        fun resetPassword(
            phone: String,
            password: String,
            verificationCode: String
        ): Observable<HttpResult<String>>
    }
}
