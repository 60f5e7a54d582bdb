/*
 * Presenter that fetches the unit list and submits a PublishBean as a buy post through
 * PublishZiCaiBuyModel, handing each result to the view. Both calls quietly do nothing while
 * mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiBuyContract
import com.mivevel.nurserystock.mvp.model.PublishZiCaiBuyModel

class PublishZiCaiBuyPresenter : BasePresenter<PublishZiCaiBuyContract.Model, PublishZiCaiBuyContract.View>(), PublishZiCaiBuyContract.Presenter {
    override fun createModel(): PublishZiCaiBuyContract.Model? {
        return PublishZiCaiBuyModel()
    }

    override fun getUnit() {
        mModel?.let {
            // Inside onSuccess, it is the response, not the model, so it.result is the response
            // payload that goes to the view.
            it.getUnit()?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.getUnitSuccess(it.result)
            })
        }
    }

    override fun publishBuy(bean: PublishBean) {
        mModel?.let {
            it.publishBuy(bean)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.publishBuySuccess()
            })
        }
    }

}
