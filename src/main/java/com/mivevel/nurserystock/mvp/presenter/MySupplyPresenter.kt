/*
 * Sends supply refresh, state-update and list requests from the view to a MySupplyModel, and calls
 * the view back only inside each subscribeOnSuccess block.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MySupplyContract
import com.mivevel.nurserystock.mvp.model.MySupplyModel

class MySupplyPresenter :
    BasePresenter<MySupplyContract.Model, MySupplyContract.View>(),
    MySupplyContract.Presenter {

    override fun refreshSell(id: String) {
        mModel?.refreshSell(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.refreshSellSuccess()
        }
    }


    override fun updateSellState(id: String, status: String, activeFlag: String) {
        // The three arguments reach the model in the order they arrive: id, status, then
        // activeFlag.
        mModel?.updateSellState(id, status, activeFlag)?.subscribeOnSuccess(mModel, mView) {
            mView?.updateSellStateSuccess()
        }
    }

    override fun getMySupplyList(status: String, categoryId: String) {
        mModel?.getMySupplyList(status, categoryId)?.subscribeOnSuccess(mModel, mView) {
            // The view gets it.result exactly as returned, with no cast or filtering.
            mView?.getMySupplyListSuccess(it.result)
        }
    }

    override fun createModel(): MySupplyContract.Model {
        return MySupplyModel()
    }
}
