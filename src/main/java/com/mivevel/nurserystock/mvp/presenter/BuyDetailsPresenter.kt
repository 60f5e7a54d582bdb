/*
 * Drives the purchase-request details screen. Each method asks the model for an observable and
 * subscribes through subscribeOnResponse with the model and view. It then reports the outcome to
 * the view, which is read again inside the callback, so nothing is delivered if mView is null by
 * then.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BuyDetailsContract
import com.mivevel.nurserystock.mvp.model.BuyDetailsModel

/**
 * @explain 求购信息页面 业务处理
 */
class BuyDetailsPresenter : BasePresenter<BuyDetailsContract.Model, BuyDetailsContract.View>(),
        BuyDetailsContract.Presenter {
    override fun createModel(): BuyDetailsContract.Model? {
        return BuyDetailsModel()
    }

    override fun paySeed(orderId: String) {
        // The response code is compared as text: 3005 and 3006 both lead to paySeedSuccess, 3004
        // leads to paySeedFail, and any other code calls neither.
        mModel?.paySeed(orderId)?.subscribeOnResponse(mModel,mView){
            mView?.apply {
                when(it.code.toString()){
                    "3006","3005"-> paySeedSuccess()
                    "3004"-> paySeedFail()
                }
            }
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel,mView){
            mView?.apply {
                if (it.success) getAdverDetailsSuccess(it.data) else getAdverDetailsFail()
            }
        }
    }

    override fun getAdverList() {
        mModel?.getAdverList()?.subscribeOnResponse(mModel,mView){
            mView?.apply {
                if (it.success) getAdverListSuccess(it.data) else getAdverListFail()
            }
        }
    }
}
