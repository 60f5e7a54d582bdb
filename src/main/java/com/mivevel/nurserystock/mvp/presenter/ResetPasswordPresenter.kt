package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.ss
import com.mivevel.nurserystock.mvp.contract.ResetPasswordContract
import com.mivevel.nurserystock.mvp.model.ResetPasswordModel

class ResetPasswordPresenter : BasePresenter<ResetPasswordContract.Model, ResetPasswordContract.View>(), ResetPasswordContract.Presenter {
    override fun createModel(): ResetPasswordContract.Model? {
        return ResetPasswordModel()
    }

    override fun getVerificationCode(phone: String) {
        mModel?.let {
            it.getVerificationCode(phone)?.ss(mModel, mView, onSuccess = {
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
            it.resetPassword(phone, password, verificationCode)?.ss(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    mView?.resetPasswordSuccess()
                }else{
                    mView?.resetPasswordFail()
                }
            })
        }
    }

}
