/*
 * Presenter for sign-up. It requests a verification code for a phone number, then registers with
 * phone, password and code through RegisterModel. Each reply is sorted into a success or a fail
 * callback on the view by its code field.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.RegisterContract
import com.mivevel.nurserystock.mvp.model.RegisterModel

class RegisterPresenter : BasePresenter<RegisterContract.Model, RegisterContract.View>(), RegisterContract.Presenter {
    override fun createModel(): RegisterContract.Model? {
        return  RegisterModel()
    }

    override fun getVerificationCode(phone: String) {
        mModel?.let {
            // Only code 0 counts as success; any other value, such as 1 or -1, goes to the fail
            // callback.
            it.getVerificationCode(phone)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    mView?.getVerificationCodeSuccess()
                } else {
                    mView?.getVerificationCodeFail()
                }
            })
        }
    }

    override fun register(phone: String, password: String, verificationCode: String) {
        mModel?.let {
            // Nothing here checks that a code was requested first; the three values go to the
            // model as given.
            it.register(phone, password, verificationCode)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    mView?.registerSuccess()
                } else {
                    mView?.registerFail()
                }
            })
        }
    }

}
