/*
 * Presenter for publishing a supply post. It uploads images, fetches units and submits a
 * PublishBean through PublishZiCaiSupplyModel, then passes each outcome to the view. Every request
 * is dropped without notice if mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiSupplyContract
import com.mivevel.nurserystock.mvp.model.PublishZiCaiSupplyModel

class PublishZiCaiSupplyPresenter : BasePresenter<PublishZiCaiSupplyContract.Model, PublishZiCaiSupplyContract.View>(), PublishZiCaiSupplyContract.Presenter {
    override fun createModel(): PublishZiCaiSupplyContract.Model? {
        return PublishZiCaiSupplyModel()
    }

    override fun uploadImg(pathList: List<String>) {
        mModel?.let {
            // Uses subscribeOnResponse rather than subscribeOnSuccess, and judges success itself
            // from the response code.
            it.uploadImg(pathList)?.subscribeOnResponse(mModel, mView, onSuccess = {
                if (it.code == 0) {
                    // With code 0 but an empty result, neither uploadImgSuccess nor uploadImgFail
                    // is called, so the view gets no callback at all.
                    if (it.result.isNotEmpty()){
                        mView?.uploadImgSuccess(it.result)
                    }
                } else {
                    mView?.uploadImgFail()
                }
            })
        }
    }

    override fun getUnit() {
        mModel?.let {
            it.getUnit()?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.getUnitSuccess(it.result)
            })
        }
    }

    override fun publishZiCaiSupply(bean: PublishBean) {
        mModel?.let {
            // The reply body is not passed on; the view only learns that the post went through.
            it.publishZiCaiSupply(bean)?.subscribeOnSuccess(mModel, mView, onSuccess = {
                mView?.publishSupplySuccess()
            })
        }
    }
}
