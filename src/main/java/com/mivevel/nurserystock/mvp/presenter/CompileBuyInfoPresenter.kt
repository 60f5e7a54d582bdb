/*
 * Backs the screen for editing a purchase request: it loads the existing request and the unit
 * list, then submits the edit. Each step goes through the model and subscribeOnSuccess, and the
 * result is forwarded to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.CompileBuyInfoContract
import com.mivevel.nurserystock.mvp.model.CompileBuyInfoModel

/**
 * Explain : 编辑求购信息页面业务
 */
class CompileBuyInfoPresenter : BasePresenter<CompileBuyInfoContract.Model,CompileBuyInfoContract.View>(),
        CompileBuyInfoContract.Presenter{


    override fun createModel(): CompileBuyInfoContract.Model? {
        return CompileBuyInfoModel()
    }

    override fun getBuyDetails(id: String) {
        mModel?.getBuyDetails(id)?.subscribeOnSuccess(mModel,mView){
            mView?.getBuyDetailsDataSuccess(it.result)
        }
    }

    override fun compileBuy(id: String, bean: PublishBean) {
        // The edit is sent with the request id and the filled PublishBean. The view is told only
        // that it succeeded and gets no returned data.
        mModel?.compileBuy(id,bean)?.subscribeOnSuccess(mModel,mView){
            mView?.compileBuySuccess()
        }
    }

    override fun getUnit() {
        mModel?.getUnit()?.subscribeOnSuccess(mModel,mView){
            mView?.getUnitSuccess(it.result)
        }
    }
}
