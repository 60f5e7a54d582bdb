/*
 * Loads the buy list filtered by status and category, and updates one entry's status and active
 * flag, through MyBuyModel. The results reach the view by callbacks, which are skipped when mView
 * is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MyBuyContract
import com.mivevel.nurserystock.mvp.model.MyBuyModel

class MyBuyPresenter : BasePresenter<MyBuyContract.Model, MyBuyContract.View>(), MyBuyContract.Presenter {
    override fun updateBuyState(id: String, status: String, activeFlag: String) {
       mModel?.updateBuyState(id, status, activeFlag)?.subscribeOnSuccess(mModel,mView){
           // The view is only notified that the update finished; the list it shows is not reloaded
           // here.
           mView?.updateBuyStateSuccess()
       }
    }

    override fun getMyBuyList(status: String, categoryId: String) {
       mModel?.getMyBuyList(status, categoryId)?.subscribeOnSuccess(mModel,mView){
           mView?.getMyBuyListSuccess(it.result)
       }
    }

    override fun createModel(): MyBuyContract.Model {
     return MyBuyModel()
    }
}
