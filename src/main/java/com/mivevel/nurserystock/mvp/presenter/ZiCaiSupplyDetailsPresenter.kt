/*
 * Loads a supply item's details with its recommendations, plus advert details and an advert list,
 * through the model from createModel, and hands each result to the view. Calls are skipped while
 * the model is null, and results are dropped if the view is null on arrival.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.ZiCaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.ZiCaiSupplyDetailsModel

class ZiCaiSupplyDetailsPresenter :
    BasePresenter<ZiCaiSupplyDetailsContract.Model, ZiCaiSupplyDetailsContract.View>(),
    ZiCaiSupplyDetailsContract.Presenter {

    override fun createModel(): ZiCaiSupplyDetailsContract.Model? {
        return ZiCaiSupplyDetailsModel()
    }

    override fun getSellDetails(id: String) {
        mModel?.getSellDetails(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.run {
                // The item result and its recommendList come from the same reply, so the view gets
                // both in one call.
                getSellDetailsDataSuccess(it.result, it.recommendList)
            }
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                if (it.success) {
                    // toMutableList gives the view a new mutable copy, so changes it makes leave
                    // the reply's list untouched.
                    getAdverDetailsSuccess(it.data.toMutableList())
                } else {
                    getAdverDetailsFail()
                }
            }
        }
    }

    override fun getAdverList() {
        mModel?.getAdverList()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                if (it.success) {
                    getAdverListSuccess(it.data.toMutableList())
                } else {
                    getAdverListFail()
                }
            }
        }
    }
}
