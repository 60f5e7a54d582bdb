/*
 * Requests titles from InformationModel and hands the response's result to the view. The safe
 * calls skip the request when mModel is null and drop the callback when mView is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.InformationContract
import com.mivevel.nurserystock.mvp.model.InformationModel

class InformationPresenter : BasePresenter<InformationContract.Model, InformationContract.View>(), InformationContract.Presenter {
    override fun createModel(): InformationContract.Model? {
        return InformationModel()
    }

    override fun getTitle() {
       mModel?.getTitle()?.subscribeOnSuccess(mModel,mView){
           mView?.getTitleSuccess(it.result)
       }
    }
}
