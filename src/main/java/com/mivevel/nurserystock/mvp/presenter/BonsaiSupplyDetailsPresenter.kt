/*
 * Presents one supply listing: it creates its model, loads the listing by id and an advert, and
 * routes each outcome to the matching view callback.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BonsaiSupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.BonsaiSupplyDetailsModel

class BonsaiSupplyDetailsPresenter :
    BasePresenter<BonsaiSupplyDetailsContract.Model, BonsaiSupplyDetailsContract.View>(),
    BonsaiSupplyDetailsContract.Presenter {
    override fun createModel(): BonsaiSupplyDetailsContract.Model? = BonsaiSupplyDetailsModel()


    override fun getSellDetails(id: String) {
        // Null mModel or mView makes the safe calls do nothing; otherwise only the wrapper's
        // result payload is forwarded to the view.
        mModel?.getSellDetails(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.getSellDetailsDataSuccess(it.result)
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            // Branching on the inherited success flag means a delivered but unsuccessful advert
            // response reaches getAdverDetailsFail instead of being ignored.
            if (it.success) mView?.getAdverDetailsSuccess(it.data)
            else mView?.getAdverDetailsFail()
        }
    }
}
