/*
 * Presents a paged supply list filtered by keywords and a user id, plus an advert, fetching both
 * through its model and reporting each to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyListContract
import com.mivevel.nurserystock.mvp.model.BonsaiSupplyListModel

class BonsaiSupplyListPresenter :
    BasePresenter<BonsaiSupplyListContract.Model, BonsaiSupplyListContract.View>(),
    BonsaiSupplyListContract.Presenter {

    override fun createModel(): BonsaiSupplyListContract.Model? = BonsaiSupplyListModel()


    override fun getSupplyList(keyWords: String, page: String, uid: String) {
        // All three arguments go to the model as strings, page included, so the caller formats the
        // page number.
        mModel?.getSupplyList(keyWords, page, uid)?.subscribeOnSuccess(mModel, mView) {
            // The payload is cast to a list of BonsaiBean without checking its elements; a
            // non-list payload throws at this cast.
            mView?.getSupplyListSuccess(it.result as MutableList<BonsaiBean>)
        }
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            // A true success flag passes the data payload on, and any other response triggers
            // getAdverDataFail.
            if (it.success) mView?.getAdverDataSuccess(it.data)
            else mView?.getAdverDataFail()
        }
    }


}
