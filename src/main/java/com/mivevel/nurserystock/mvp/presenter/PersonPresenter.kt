/*
 * Requests user information through PersonModel with no arguments and passes the response's result
 * to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PersonContract
import com.mivevel.nurserystock.mvp.model.PersonModel

class PersonPresenter :
    BasePresenter<PersonContract.Model, PersonContract.View>(),
    PersonContract.Presenter {

    /**
     * The return type is nullable, but this always returns a new PersonModel.
     */
    override fun createModel(): PersonContract.Model? {
        return PersonModel()
    }

    override fun getUserInfo() {
        mModel?.getUserInfo()?.subscribeOnSuccess(mModel, mView) {
            mView?.getUserInfoSuccess(it.result)
        }
    }
}
