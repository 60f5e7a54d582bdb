/*
 * Backs the order details screen with three requests: the details for an id, the banner data and
 * the pay-seed action. Details use the success-only subscription and pass the whole response
 * object on, while the banner and pay-seed calls use the response subscription and choose the view
 * callback themselves from the success flag or the status code.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderDetailsContract
import com.mivevel.nurserystock.mvp.model.EngineeringOrderDetailsModel

class EngineeringOrderDetailsPresenter : BasePresenter<EngineeringOrderDetailsContract.Model, EngineeringOrderDetailsContract.View>(), EngineeringOrderDetailsContract.Presenter {
    override fun paySeed(orderId: String) {

        /*接好苗*/
        mModel?.paySeed(orderId)?.subscribeOnResponse(mModel, mView) {
            // The numeric code is compared as text, so 3006 or 3005 leads to paySeedSuccess, 3004
            // leads to paySeedFail, and any other code calls neither.
            when (it.code.toString()) {
                /*接好苗成功*/
                "3006", "3005" -> {
                    mView?.paySeedSuccess()
                }
                /*接好苗失败*/
                "3004" -> {
                    mView?.paySeedFail()
                }
            }
        }

    }

    override fun getEngineeringOrderDetailsData(id: String) {
        /*工程订单详情*/
        mModel?.getEngineeringOrderDetailsData(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.getEngineeringOrderDetailsDataSuccess(it)
        }
    }

    override fun getAdverData() {
        /*条幅*/
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            if (it.success) mView?.getAdverDataSuccess(it.data) else mView?.getAdverDataFail()
        }
    }


    override fun createModel(): EngineeringOrderDetailsContract.Model {
        return EngineeringOrderDetailsModel()
    }

}
