/*
 * Fetches the details for an id and the banner data for its details screen, passing each answer
 * from the model to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.FruitsBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.FruitsBuyDetailsModel

class FruitsBuyDetailsPresenter : BasePresenter<FruitsBuyDetailsContract.Model, FruitsBuyDetailsContract.View>(),
    FruitsBuyDetailsContract.Presenter {

    override fun getBuyDetails(id: String) {

        mModel?.getBuyDetails(id)?.subscribeOnSuccess(mModel, mView) {
            // Only result reaches the view, unlike the banner call below, which reads success and
            // data from the raw response.
            mView?.getBuyDetailsSuccess(it.result)
        }
    }

    override fun getAdverDetails() {
        /*条幅*/
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            if (it.success) mView?.getAdverDetailsSuccess(it.data) else mView?.getAdverDetailsFail()
        }
    }


    override fun createModel(): FruitsBuyDetailsContract.Model? {
        // Each call builds a new FruitsBuyDetailsModel.
        return FruitsBuyDetailsModel()
    }
}
