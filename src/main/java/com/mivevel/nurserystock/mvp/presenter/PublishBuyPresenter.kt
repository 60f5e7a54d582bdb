/*
 * Requests the unit list and posts a PublishBean purchase request through the model, reporting
 * each outcome to the view; nothing is sent while the inherited mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PublishBuyContract
import com.mivevel.nurserystock.mvp.model.PublishBuyModel

/**
 * 发布苗木求购
 */

class PublishBuyPresenter : BasePresenter<PublishBuyContract.Model, PublishBuyContract.View>(),
    PublishBuyContract.Presenter {

    /**
     * 获取单位
     */
    override fun getUnit() {

        mModel?.getUnit()?.subscribeOnSuccess(mModel, mView, false) { mView?.getUnitSuccess(it.result) }
    }

    /**
     * 发布求购
     */
    override fun publishBuy(bean: PublishBean) {

        // The view only hears of a successful post, and the callback passes it no data.
        mModel?.publishBuy(bean)?.subscribeOnSuccess(mModel, mView, false) { mView?.publishBuySuccess() }
    }

    override fun createModel(): PublishBuyContract.Model? = PublishBuyModel()
}
