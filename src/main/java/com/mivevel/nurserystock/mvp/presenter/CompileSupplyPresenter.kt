/*
 * Backs the screen for editing a supply listing: it uploads images, loads the listing and the unit
 * list, and submits the edit. Each step goes through the model and subscribeOnSuccess, and results
 * are forwarded to the view when mView is not null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.CompileSupplyContract
import com.mivevel.nurserystock.mvp.model.CompileSupplyModel

/**
 * Explain : 编辑供应信息页面业务
 */
class CompileSupplyPresenter : BasePresenter<CompileSupplyContract.Model, CompileSupplyContract.View>(),
        CompileSupplyContract.Presenter {

    override fun uploadImg(pathList: List<String>) {
        mModel?.uploadImg(pathList)?.subscribeOnSuccess(mModel, mView) {
            mView?.apply {
                // An empty upload result is dropped silently, so the view hears nothing back for
                // that upload.
                if(it.result.isNotEmpty())
                    uploadImgSuccess(it.result)
            }
        }
    }


    override fun createModel(): CompileSupplyContract.Model? {
        return CompileSupplyModel()
    }

    override fun getSellDetailsData(id: String) {
        mModel?.getSellDetailsData(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.getSellDetailsDataSuccess(it.result)
        }
    }

    override fun getUnit() {
        mModel?.getUnit()?.subscribeOnSuccess(mModel, mView) {
            mView?.getUnitSuccess(it.result)
        }
    }

    override fun compileSupply(id: String, bean: PublishBean) {
        // As with the purchase edit, only success is reported, and the id selects the listing
        // being changed.
        mModel?.compileSupply(id, bean)?.subscribeOnSuccess(mModel, mView) {
            mView?.compileSupplySuccess()
        }
    }
}
