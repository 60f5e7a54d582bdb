package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.ss
import com.mivevel.nurserystock.ext.ssss
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.BonsaiBuyDetailsModel

class BonsaiBuyDetailsPresenter : BasePresenter<BonsaiBuyDetailsContract.Model, BonsaiBuyDetailsContract.View>(),
    BonsaiBuyDetailsContract.Presenter {
    override fun createModel(): BonsaiBuyDetailsContract.Model? = BonsaiBuyDetailsModel()

    /**
     * Hands result to the view without checking success; a null mModel means no callback at all.
     */
    override fun getBuyDetails(id: String) {
        mModel?.getBuyDetails(id)?.ss(mModel, mView) {
            mView?.getBuyDetailsSuccess(it.result)
        }
    }

    /**
     * Unlike getBuyDetails, success decides between the success and fail callbacks.
     */
    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.ssss(mModel, mView) {
            if (it.success) mView?.getAdverDetailsSuccess(it.data)
            else mView?.getAdverDetailsFail()
        }
    }
}
