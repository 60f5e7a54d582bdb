/*
 * Presents one buy listing by building its model, fetching the listing by id and an advert, and
 * passing each outcome to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.BonsaiBuyDetailsModel

class BonsaiBuyDetailsPresenter : BasePresenter<BonsaiBuyDetailsContract.Model, BonsaiBuyDetailsContract.View>(),
    BonsaiBuyDetailsContract.Presenter {
    override fun createModel(): BonsaiBuyDetailsContract.Model? = BonsaiBuyDetailsModel()

    override fun getBuyDetails(id: String) {
        // If mModel or mView is null the safe calls skip the work silently; otherwise the block
        // gets the wrapper and forwards only its result payload.
        mModel?.getBuyDetails(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.getBuyDetailsSuccess(it.result)
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            // The inherited success flag decides the callback, so a response that arrives but
            // reports failure still reaches getAdverDetailsFail rather than being dropped.
            if (it.success) mView?.getAdverDetailsSuccess(it.data)
            else mView?.getAdverDetailsFail()
        }
    }
}
