/*
 * Requests one page of history records filtered by type and passes that page's records to the
 * view; nothing is requested if mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MiaoDianHistoryContract
import com.mivevel.nurserystock.mvp.model.MiaoDianHistoryModel

class MiaoDianHistoryPresenter : BasePresenter<MiaoDianHistoryContract.Model, MiaoDianHistoryContract.View>(), MiaoDianHistoryContract.Presenter {
    override fun createModel(): MiaoDianHistoryContract.Model {
        return MiaoDianHistoryModel()
    }

    override fun getMiaoDianHistory(type: String, currentPage: Int) {
      mModel?.getMiaoDianHistory(type, currentPage)?.subscribeOnSuccess(mModel,mView){
          // Only result.data reaches the view, so any other fields on the result are dropped here.
          mView?.getMiaoDianHistorySuccess(it.result.data)
      }
    }

}
