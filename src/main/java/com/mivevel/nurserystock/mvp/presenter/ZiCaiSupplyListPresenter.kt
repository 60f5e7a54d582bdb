/*
 * Presenter that asks its model for advert data and a filtered supply list and passes each reply
 * to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyListContract
import com.mivevel.nurserystock.mvp.model.ZiCaiSupplyListModel

class ZiCaiSupplyListPresenter :
    BasePresenter<ZiCaiSupplyListContract.Model, ZiCaiSupplyListContract.View>(),
    ZiCaiSupplyListContract.Presenter {

    override fun createModel(): ZiCaiSupplyListContract.Model? {
        return ZiCaiSupplyListModel()
    }

    override fun getAdverData() {
        // With mView null nothing is shown; a reply with success false goes to getAdverDataFail,
        // otherwise data is copied into a new mutable list for the view.
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                if (it.success) {
                    getAdverDataSuccess(it.data.toMutableList())
                } else {
                    getAdverDataFail()
                }
            }
        }
    }

    override fun getSupplyList(keyWords: String, page: String, miniPrice: String, maxPrice: String, sellTag: String, specification: String) {
        // The six filters pass to the model unchanged; this block checks no success flag and
        // copies toplist into a new mutable list.
        mModel?.getSupplyList(keyWords, page, miniPrice, maxPrice, sellTag, specification)?.subscribeOnSuccess(mModel, mView) {
            mView?.getSupplyListSuccess(it.result, it.topobj, it.toplist.toMutableList())
        }
    }
}
