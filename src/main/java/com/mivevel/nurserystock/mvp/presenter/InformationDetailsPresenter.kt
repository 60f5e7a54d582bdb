/*
 * Loads an advertisement block and one information item's details by id, and forwards each result
 * to the view. A null mModel means nothing is requested, and a null mView means the result is
 * dropped.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.InformationDetailsContract
import com.mivevel.nurserystock.mvp.model.InformationDetailsModel

class InformationDetailsPresenter : BasePresenter<InformationDetailsContract.Model, InformationDetailsContract.View>(), InformationDetailsContract.Presenter {
    override fun createModel(): InformationDetailsContract.Model? {
        return InformationDetailsModel()
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView){
            mView?.apply {
                // The success flag alone picks the callback, so a failed ad load reaches the view
                // only as getAdverDataFail, with no data or message.
                if (it.success){
                    getAdverDataSuccess(it.data)
                }else{
                    getAdverDataFail()
                }
            }
        }
    }

    override fun getInfoData(id: String) {
      mModel?.getInfoData(id)?.subscribeOnSuccess(mModel,mView){
          mView?.apply {
              // Unlike the ad call, this lambda never checks a success flag; it passes it.result
              // straight to the view.
              getInfoDataSuccess(it.result)
          }
      }
    }
}
