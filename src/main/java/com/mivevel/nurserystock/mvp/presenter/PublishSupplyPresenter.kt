/*
 * Drives publishing a nursery stock supply: it uploads images, loads the unit list and posts a
 * PublishBean, each through the inherited mModel, with the result sent to mView. A null mModel
 * makes every method a no-op.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.PublishSupplyContract
import com.mivevel.nurserystock.mvp.model.PublishSupplyModel

/**
 * 发布苗木供应
 */

class PublishSupplyPresenter : BasePresenter<PublishSupplyContract.Model, PublishSupplyContract.View>(),
    PublishSupplyContract.Presenter {

    /**
     * 图片上传
     * pathList 图片路径列表
     */
    override fun uploadImg(pathList: List<String>) {

        mModel?.uploadImg(pathList)?.subscribeOnResponse(mModel, mView, false) {

            mView?.apply {
                // Code 0 with a non-empty result calls uploadImgSuccess, code 0 with an empty one
                // calls no callback, and any other code calls uploadImgFail.
                when (it.code) {
                    0 -> if (it.result.isNotEmpty()) uploadImgSuccess(it.result)
                    else -> uploadImgFail()
                }
            }
        }
    }

    /**
     * 获取单位
     */
    override fun getUnit() {

        mModel?.getUnit()?.subscribeOnSuccess(mModel, mView, false) { mView?.getUnitSuccess(it.result) }
    }

    /**
     * 发布供应
     */
    override fun publishSupply(bean: PublishBean) {

        mModel?.publishSupply(bean)?.subscribeOnSuccess(mModel, mView, false) { mView?.publishSupplySuccess() }
    }

    override fun createModel(): PublishSupplyContract.Model? = PublishSupplyModel()
}
