/*
 * Requests an SMS verification code for a phone number and logs in with that phone and code,
 * telling the view of success or failure for each.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.SmsLoginContract
import com.mivevel.nurserystock.mvp.model.SmsLoginModel

class SmsLoginPresenter : BasePresenter<SmsLoginContract.Model, SmsLoginContract.View>(),
    SmsLoginContract.Presenter {

    override fun createModel(): SmsLoginContract.Model? {
        return SmsLoginModel()
    }

    override fun getVerificationCode(phone: String) {
        mModel?.getVerificationCode(phone)?.subscribeOnSuccess(mModel, mView) {
            // Only code 0 counts as success; any other code gives the view a fail callback with no
            // detail.
            if (it.code == 0) {
                mView?.getVerificationCodeSuccess()
            } else {
                mView?.getVerificationCodeFail()
            }
        }

    }

    override fun smsLogin(phone: String, verificationCode: String) {
        mModel?.smsLogin(phone, verificationCode)?.subscribeOnSuccess(mModel, mView) {
            // Same rule as getVerificationCode, but success also hands over the response's result.
            if (it.code == 0) {
                mView?.smsLoginSuccess(it.result)
            } else {
                mView?.smsLoginFail()
            }
        }
    }
}
