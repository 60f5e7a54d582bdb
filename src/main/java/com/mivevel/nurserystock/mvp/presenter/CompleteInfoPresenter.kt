/*
 * Drives the identity completion screen: each method forwards its arguments to the model's request
 * and, on success, hands the answer to the matching view callback. Calls go through the nullable
 * mModel and mView, so with no model no request is sent, and with no view the result is dropped.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.CompleteInfoContract
import com.mivevel.nurserystock.mvp.model.CompleteInfoModel

class CompleteInfoPresenter : BasePresenter<CompleteInfoContract.Model, CompleteInfoContract.View>(),
    CompleteInfoContract.Presenter {

    override fun submitApply(realName: String, identityNo: String, identityFront: String, identityBack: String, identityHand: String) {
        mModel?.submitApply(realName, identityNo, identityFront, identityBack, identityHand)?.subscribeOnSuccess(mModel, mView) {
            mView?.submitApplySuccess()
        }
    }

    override fun uploadImg(module: String, path_str: String) {
        mModel?.uploadImg(module, path_str)?.subscribeOnSuccess(mModel, mView) {
            // Only the first entry of result reaches the view; an empty result calls nothing.
            if (mView != null && it.result.isNotEmpty()) mView?.uploadImgSuccess(it.result[0])
        }

    }

    override fun getUserAuth() {
        /* 获取认证信息 */
        mModel?.getUserAuth()?.subscribeOnSuccess(mModel, mView) {
            mView?.getUserAuthSuccess(it.result)
        }
    }

    override fun createModel(): CompleteInfoContract.Model {
        return CompleteInfoModel()
    }
}
