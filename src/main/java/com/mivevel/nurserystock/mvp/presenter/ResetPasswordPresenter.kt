/*
 * Presenter for resetting a password. It requests a verification code for a phone number, then
 * submits the phone, the new password and the code through ResetPasswordModel. Code 0 maps to the
 * success callback and any other code to the fail callback.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.ResetPasswordContract
import com.mivevel.nurserystock.mvp.model.ResetPasswordModel

class ResetPasswordPresenter : BasePresenter<ResetPasswordContract.Model, ResetPasswordContract.View>(), ResetPasswordContract.Presenter {
    override fun createModel(): ResetPasswordContract.Model? {
        return ResetPasswordModel()
    }

    override fun getVerificationCode(phone: String) {
        mModel?.let {
            // As in the register flow, the outcome rests on it.code of the response, not on the
            // model.
            it.getVerificationCode(phone)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    mView?.getVerificationCodeSuccess()
                } else {
                    mView?.getVerificationCodeFail()
                }
            })
        }
    }

    override fun resetPassword(phone: String, password: String, verificationCode: String) {
        mModel?.let {
            // The fail callback gets no message or code, so the view cannot tell why the reset was
            // refused.
            it.resetPassword(phone, password, verificationCode)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    mView?.resetPasswordSuccess()
                }else{
                    mView?.resetPasswordFail()
                }
            })
        }
    }

}
