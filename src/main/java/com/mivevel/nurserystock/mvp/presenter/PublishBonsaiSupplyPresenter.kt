/*
 * Starts the model requests for publishing a bonsai supply (image upload, type lookup and the post
 * itself) and hands each result to the view; every method is skipped while the inherited mModel is
 * null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiSupplyContract
import com.mivevel.nurserystock.mvp.model.PublishBonsaiSupplyModel

/**
 * 发布盆景供应
 */

class PublishBonsaiSupplyPresenter :
    BasePresenter<PublishBonsaiSupplyContract.Model, PublishBonsaiSupplyContract.View>(),
    PublishBonsaiSupplyContract.Presenter {

    /**
     * 图片上传
     * pathList 图片路径列表
     */
    override fun uploadImg(pathList: List<String>) {

        // The handler gets the whole response and branches on its code: code 0 with a non-empty
        // result calls uploadImgSuccess, code 0 with an empty result calls nothing, and any other
        // code calls uploadImgFail.
        mModel?.uploadImg(pathList)?.subscribeOnResponse(mModel, mView, false) {

            mView?.apply {
                when (it.code) {
                    0 -> if (it.result.isNotEmpty()) uploadImgSuccess(it.result)
                    else -> uploadImgFail()
                }
            }
        }
    }

    /**
     * 获取产品类型
     */
    override fun getType() {

        mModel?.getType()?.subscribeOnSuccess(mModel, mView, false) { mView?.getTypeSuccess(it.result) }
    }

    /**
     * 发布供应
     */
    override fun publishBonsaiSupply(bean: BonsaiBean) {

        mModel?.publishBonsaiSupply(bean)?.subscribeOnSuccess(mModel, mView, false) {
            mView?.publishSupplySuccess()
        }
    }

    override fun createModel(): PublishBonsaiSupplyContract.Model? = PublishBonsaiSupplyModel()
}
