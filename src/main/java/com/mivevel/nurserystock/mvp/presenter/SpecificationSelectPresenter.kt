/*
 * Loads specification data from a SpecificationSelectModel and hands the response's result field
 * to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.SpecificationSelectContract
import com.mivevel.nurserystock.mvp.model.SpecificationSelectModel

class SpecificationSelectPresenter :
    BasePresenter<SpecificationSelectContract.Model, SpecificationSelectContract.View>(),
    SpecificationSelectContract.Presenter {
    override fun createModel(): SpecificationSelectContract.Model? {
        return SpecificationSelectModel()
    }

    override fun getSpecificationData() {
        // No status code is checked here, so the view gets whatever result the response carries; a
        // null mModel means no request.
        mModel?.getSpecificationData()?.subscribeOnSuccess(mModel, mView) {
            mView?.getSpecificationDataSuccess(it.result)
        }
    }
}
