/*
 * Posts a FruitsBean purchase request through the model and tells the view once it succeeds; the
 * call is skipped when mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PublishFruitsBuyContract
import com.mivevel.nurserystock.mvp.model.PublishFruitsBuyModel

/**
 * 发布果蔬水果求购
 */

class PublishFruitsBuyPresenter :
    BasePresenter<PublishFruitsBuyContract.Model, PublishFruitsBuyContract.View>(),
    PublishFruitsBuyContract.Presenter {

    /**
     * 发布求购
     */
    override fun publishBuy(bean: FruitsBean) {

        mModel?.publishBuy(bean)?.subscribeOnSuccess(mModel, mView, false) { mView?.publishBuySuccess() }
    }

    /**
     * Builds a new PublishFruitsBuyModel on each call; publishBuy reaches it only through mModel.
     */
    override fun createModel(): PublishFruitsBuyContract.Model? = PublishFruitsBuyModel()
}
