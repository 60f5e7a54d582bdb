/*
 * Declares the roles for logging in by SMS: first a verification code is requested for a phone,
 * then that phone and code are sent to log in. Success hands the view the UserEntity from the
 * model's HttpResult, and both steps have payload-free failure callbacks.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface SmsLoginContract {
    interface Presenter : IPresenter<View> {
        fun getVerificationCode(phone: String)
        fun smsLogin(phone: String, verificationCode: String)
    }

    interface View : IView {
        fun getVerificationCodeSuccess()
        fun getVerificationCodeFail()
        fun smsLoginSuccess(entity: UserEntity)
        fun smsLoginFail()
    }

    interface Model : IModel {
        fun getVerificationCode(phone: String): Observable<HttpResult<String>>
        fun smsLogin(phone: String, verificationCode: String): Observable<HttpResult<UserEntity>>
    }
}
