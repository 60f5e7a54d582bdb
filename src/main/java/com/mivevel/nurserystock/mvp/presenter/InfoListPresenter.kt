/*
 * Fetches advertisement data and a paged, keyword-filtered information list through InfoListModel
 * and passes the results to the view. Each call follows the same chain: a model request, a
 * subscription given both model and view, then a view callback. A null mModel skips the request,
 * and a null mView drops the callback.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.InfoListContract
import com.mivevel.nurserystock.mvp.model.InfoListModel

class InfoListPresenter : BasePresenter<InfoListContract.Model, InfoListContract.View>(), InfoListContract.Presenter {
    override fun createModel(): InfoListContract.Model? {
        return InfoListModel()
    }

    override fun getAdverData() {
       mModel?.getAdverData()?.subscribeOnResponse(mModel, mView){
           mView?.apply {
               // The ad response carries its own success flag. True sends it.data to
               // getAdverDataSuccess, and false calls getAdverDataFail with no payload.
               if (it.success){
                   getAdverDataSuccess(it.data)
               }else{
                   getAdverDataFail()
               }
           }
       }
    }

    override fun getInfoList(keyWords: String, articleType: String, currentPage: String) {
      mModel?.getInfoList(keyWords,articleType,currentPage)?.subscribeOnSuccess(mModel,mView){
          mView?.apply {
              // toMutableList copies result.data into a new list, so the view can change its list
              // without touching the response's list.
              getInfoListSuccess(it.result.data.toMutableList())
          }
      }
    }
}
