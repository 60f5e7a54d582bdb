/*
 * Presenter that sends a recharge request of a given type and amount through RechargeModel and
 * hands the response result to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.RechargeContract
import com.mivevel.nurserystock.mvp.model.RechargeModel

class RechargePresenter : BasePresenter<RechargeContract.Model, RechargeContract.View>(), RechargeContract.Presenter{
    override fun createModel(): RechargeContract.Model {
        return RechargeModel()
    }

    override fun recharge(type: String, amount: String) {
        mModel?.let {
            // Amount stays a String; the presenter does no parsing or range check on it.
            it.recharge(type, amount)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.rechargeSuccess(it.result)
            })
        }
    }

}
