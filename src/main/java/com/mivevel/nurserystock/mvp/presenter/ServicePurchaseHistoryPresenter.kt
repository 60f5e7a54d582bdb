/*
 * Requests the service purchase history from a ServicePurchaseHistoryModel and forwards the
 * response's result field to the view, with no check on any status code.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.ServicePurchaseHistoryContract
import com.mivevel.nurserystock.mvp.model.ServicePurchaseHistoryModel

class ServicePurchaseHistoryPresenter :
    BasePresenter<ServicePurchaseHistoryContract.Model, ServicePurchaseHistoryContract.View>(),
    ServicePurchaseHistoryContract.Presenter {

    override fun createModel(): ServicePurchaseHistoryContract.Model {
        return ServicePurchaseHistoryModel()
    }

    override fun getServicePurchaseHistory() {
        // mModel and mView are passed on to subscribeOnSuccess as well as used here; when mModel
        // is null no request is made.
        mModel?.getServicePurchaseHistory()?.subscribeOnSuccess(mModel, mView) {
            mView?.getServicePurchaseHistorySuccess(it.result)
        }
    }
}
