/*
 * Sends a phone-and-password login through PasswordLoginModel and turns the reply into either a
 * success or a failure callback on the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PasswordLoginContract
import com.mivevel.nurserystock.mvp.model.PasswordLoginModel

class PasswordLoginPresenter :
    BasePresenter<PasswordLoginContract.Model, PasswordLoginContract.View>(),
    PasswordLoginContract.Presenter {

    override fun createModel(): PasswordLoginContract.Model? {
        return PasswordLoginModel()
    }

    override fun passwordLogin(phone: String, password: String) {
        mModel?.passwordLogin(phone, password)?.subscribeOnSuccess(mModel, mView) {
            // Only a code of exactly 0 counts as success and passes it.result on; any other code,
            // such as 1, calls passwordLoginFail with no data.
            if (it.code == 0) {
                mView?.passwordLoginSuccess(it.result)
            } else {
                mView?.passwordLoginFail()
            }
        }
    }
}
