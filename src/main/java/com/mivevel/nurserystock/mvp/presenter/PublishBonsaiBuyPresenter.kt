package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.ss
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiBuyContract
import com.mivevel.nurserystock.mvp.model.PublishBonsaiBuyModel

class PublishBonsaiBuyPresenter :
    BasePresenter<PublishBonsaiBuyContract.Model, PublishBonsaiBuyContract.View>(),
    PublishBonsaiBuyContract.Presenter {

    /**
     * Declared nullable, but this override always returns a new model.
     */
    override fun createModel(): PublishBonsaiBuyContract.Model? {
        return PublishBonsaiBuyModel()
    }

    override fun publishBuy(bean: BonsaiBean) {
        // bean goes to the model unchanged; success carries no payload, so the saved record is not
        // returned.
        mModel?.publishBuy(bean)?.ss(mModel, mView) {
            mView?.publishBuySuccess()
        }
    }

    override fun getType() {
        mModel?.getType()?.ss(mModel, mView) {
            mView?.getTypeSuccess(it.result)
        }
    }
}
