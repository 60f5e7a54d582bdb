/*
 * Hands an avatar path to PersonInfoModel for upload and passes the returned result to the view's
 * uploadAvatarSuccess.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PersonInfoContract
import com.mivevel.nurserystock.mvp.model.PersonInfoModel

class PersonInfoPresenter :
    BasePresenter<PersonInfoContract.Model, PersonInfoContract.View>(),
    PersonInfoContract.Presenter {

    override fun createModel(): PersonInfoContract.Model {
        return PersonInfoModel()
    }

    override fun uploadAvatar(path_str: String) {
        mModel?.uploadAvatar(path_str)?.subscribeOnSuccess(mModel, mView) {
            // No code check happens here, so any result that reaches this block goes straight to
            // the view.
            mView?.uploadAvatarSuccess(it.result)
        }
    }
}
