/*
 * Presenter that loads recommended menu entries by name and swaps a recommended entry through
 * PurchasePromotionModel, forwarding each server result to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.PurchasePromotionContract
import com.mivevel.nurserystock.mvp.model.PurchasePromotionModel

class PurchasePromotionPresenter : BasePresenter<PurchasePromotionContract.Model, PurchasePromotionContract.View>(), PurchasePromotionContract.Presenter {
    override fun createModel(): PurchasePromotionContract.Model {
        return PurchasePromotionModel()
    }

    override fun exchangeRecommendMenu(id: String, sellId: String, type: String) {
        mModel?.let {
            // The three strings reach the model in the same order, and the view gets the result
            // unchanged.
            it.exchangeRecommendMenu(id, sellId, type)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.exchangeRecommendMenuSuccess(it.result)
            })
        }
    }

    override fun getRecommendMenu(menuName: String) {
        mModel?.let {
            it.getRecommendMenu(menuName)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.getRecommendMenuSuccess(it.result.toMutableList())
            })
        }
    }

}
