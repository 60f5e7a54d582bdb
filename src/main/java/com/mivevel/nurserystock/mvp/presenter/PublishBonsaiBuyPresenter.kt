/*
 * Sends a BonsaiBean through publishBuy and loads type data, both via PublishBonsaiBuyModel, and
 * reports each to the view through its own success callback.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiBuyContract
import com.mivevel.nurserystock.mvp.model.PublishBonsaiBuyModel

class PublishBonsaiBuyPresenter :
    BasePresenter<PublishBonsaiBuyContract.Model, PublishBonsaiBuyContract.View>(),
    PublishBonsaiBuyContract.Presenter {

    override fun createModel(): PublishBonsaiBuyContract.Model? {
        return PublishBonsaiBuyModel()
    }

    override fun publishBuy(bean: BonsaiBean) {
        mModel?.publishBuy(bean)?.subscribeOnSuccess(mModel, mView) {
            // This callback carries no data, so the view learns only that the publish call reached
            // this block.
            mView?.publishBuySuccess()
        }
    }

    override fun getType() {
        mModel?.getType()?.subscribeOnSuccess(mModel, mView) {
            // getType takes no arguments and forwards it.result unchanged.
            mView?.getTypeSuccess(it.result)
        }
    }
}
