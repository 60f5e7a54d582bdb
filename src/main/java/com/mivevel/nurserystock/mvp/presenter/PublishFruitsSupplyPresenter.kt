/*
 * Handles two model requests for a fruit and vegetable supply: image upload and the supply post.
 * Both go through the inherited mModel and report back through mView, and each does nothing while
 * mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.PublishFruitsSupplyContract
import com.mivevel.nurserystock.mvp.model.PublishFruitsSupplyModel

/**
 * 发布果蔬水果供应
 */

class PublishFruitsSupplyPresenter :
    BasePresenter<PublishFruitsSupplyContract.Model, PublishFruitsSupplyContract.View>(),
    PublishFruitsSupplyContract.Presenter {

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
     * 发布供应
     */
    override fun publishFruitsSupply(bean: FruitsBean) {

        mModel?.publishFruitsSupply(bean)?.subscribeOnSuccess(mModel, mView, false) { mView?.publishSupplySuccess() }
    }

    override fun createModel(): PublishFruitsSupplyContract.Model? = PublishFruitsSupplyModel()
}
