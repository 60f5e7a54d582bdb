/*
 * Drives a buy-details screen: it pays with seed for an order and loads advert details and an
 * advert list, each through the model from createModel, reporting back to the view. Every call is
 * skipped while the model is null, and replies that arrive once the view is null are ignored.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyDetailsContract
import com.mivevel.nurserystock.mvp.model.ZiCaiBuyDetailsModel

class ZiCaiBuyDetailsPresenter :
    BasePresenter<ZiCaiBuyDetailsContract.Model, ZiCaiBuyDetailsContract.View>(),
    ZiCaiBuyDetailsContract.Presenter {

    override fun createModel(): ZiCaiBuyDetailsContract.Model? {
        return ZiCaiBuyDetailsModel()
    }

    override fun paySeed(orderId: String) {
        mModel?.paySeed(orderId)?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                // The code is compared as text, so a numeric 3005 becomes "3005"; both 3005 and
                // 3006 count as success, 3004 as failure, and any other code calls neither view
                // method.
                when (it.code.toString()) {
                    "3006" -> {
                        paySeedSuccess()
                    }
                    "3005" -> {
                        paySeedSuccess()
                    }
                    "3004" -> {
                        paySeedFail()
                    }
                }
            }
        }
    }

    override fun getAdverDetails() {
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                if (it.success) {
                    getAdverDetailsSuccess(it.data)
                } else {
                    getAdverDetailsFail()
                }
            }
        }
    }

    override fun getAdverList() {
        mModel?.getAdverList()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                if (it.success) {
                    getAdverListSuccess(it.data)
                } else {
                    getAdverListFail()
                }
            }
        }
    }
}
