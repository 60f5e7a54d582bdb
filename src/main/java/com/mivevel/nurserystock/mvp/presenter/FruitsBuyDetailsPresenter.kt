package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.ss
import com.mivevel.nurserystock.ext.ssss
import com.mivevel.nurserystock.mvp.contract.FruitsBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.FruitsBuyDetailsModel

class FruitsBuyDetailsPresenter : BasePresenter<FruitsBuyDetailsContract.Model, FruitsBuyDetailsContract.View>(),
    FruitsBuyDetailsContract.Presenter {

    override fun getBuyDetails(id: String) {

        mModel?.getBuyDetails(id)?.ss(mModel, mView) {
            mView?.getBuyDetailsSuccess(it.result)
        }
    }

    override fun getAdverDetails() {
        /*条幅*/
        mModel?.getAdverDetails()?.ssss(mModel, mView) {
            // Data reaches the view only when success is true; otherwise the fail callback runs
            // with nothing.
            if (it.success) mView?.getAdverDetailsSuccess(it.data) else mView?.getAdverDetailsFail()
        }
    }


    /**
     * Declared nullable, but this override always returns a new model.
     */
    override fun createModel(): FruitsBuyDetailsContract.Model? {
        return FruitsBuyDetailsModel()
    }
}
