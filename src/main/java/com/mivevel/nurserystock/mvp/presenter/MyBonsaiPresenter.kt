/*
 * Lists, deletes and changes the status of bonsai entries through MyBonsaiModel. Every view
 * callback runs inside a subscription lambda, so a null mView ignores the result, and a null
 * mModel sends no request at all.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MyBonsaiContract
import com.mivevel.nurserystock.mvp.model.MyBonsaiModel

class MyBonsaiPresenter : BasePresenter<MyBonsaiContract.Model, MyBonsaiContract.View>(), MyBonsaiContract.Presenter {
    override fun getList(status: String, page: Int, type: String) {
        mModel?.getList(status, page, type)?.subscribeOnSuccess(mModel,mView){
            mView?.getListSuccess(it.result as MutableList<BonsaiBean>)
        }
    }

    override fun createModel(): MyBonsaiContract.Model {
      return MyBonsaiModel()
    }

    override fun delectBonsai(id: String) {
      mModel?.delectBonsai(id)?.subscribeOnSuccess(mModel,mView){
          // The view is told only that the delete finished; the response is not passed on, and the
          // list is not reloaded here.
          mView?.delectBonsaiSuccess()
      }
    }

    override fun changeStatus(status: String, id: String) {
      mModel?.changeStatus(status,id)?.subscribeOnSuccess(mModel,mView){
          // As with delete, no response data reaches the view, only the completion callback.
          mView?.changeStatusSuccess()
      }
    }
}
