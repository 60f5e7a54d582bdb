/*
 * Declares the roles for requesting a verification code and registering with a phone, password and
 * that code. Each request has its own success and failure callbacks with no payload, and each
 * model call returns HttpResult<String>.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface RegisterContract {
    interface Presenter : IPresenter<View> {
        fun getVerificationCode(phone: String)
        /**
         * The code is passed in as plain input. Nothing in this contract ties it to an earlier
         * getVerificationCode call, so any required order is left to the caller.
         */
        fun register(phone: String, password: String, verificationCode: String)
    }

    interface View : IView {
        fun getVerificationCodeSuccess()
        fun getVerificationCodeFail()
        fun registerSuccess()
        fun registerFail()
    }

    interface Model : IModel {
        fun getVerificationCode(phone: String): Observable<HttpResult<String>>
        fun register(
            phone: String,
            password: String,
            verificationCode: String
        ): Observable<HttpResult<String>>
    }
}
