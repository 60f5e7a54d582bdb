/*
 * Fetches one supply record by id and the advert data through the model made in createModel,
 * forwarding each reply to the view; nothing runs while mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.FruitsSupplyDetailsModel

class FruitsSupplyDetailsPresenter:BasePresenter<FruitsSupplyDetailsContract.Model,FruitsSupplyDetailsContract.View>(),
    FruitsSupplyDetailsContract.Presenter{
    override fun createModel(): FruitsSupplyDetailsContract.Model? {
        return FruitsSupplyDetailsModel()
    }

    override fun getSellDetails(id: String) {
        mModel?.getSellDetails(id)?.subscribeOnSuccess(mModel,mView) {
            mView?.getSellDetailsDataSuccess(it.result)
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel,mView) {
            // Only the advert reply is checked here: a false success flag is reported as
            // getAdverDetailsFail, not passed on as data.
            if (it.success) {
                mView?.getAdverDetailsSuccess(it.data)
            } else {
                mView?.getAdverDetailsFail()
            }
        }
    }
}
