package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MyExtensionServiceContract
import com.mivevel.nurserystock.mvp.model.MyExtensionServiceModel

class MyExtensionServicePresenter :
    BasePresenter<MyExtensionServiceContract.Model, MyExtensionServiceContract.View>(),
    MyExtensionServiceContract.Presenter {


    override fun createModel(): MyExtensionServiceContract.Model {
        return MyExtensionServiceModel()
    }

    override fun getlistSellService() {
        mModel?.getlistSellService()?.subscribeOnSuccess(mModel, mView) {
            // Nothing is requested while mModel is null; the view callback runs only from inside
            // the block handed to subscribeOnSuccess.
            mView?.getlistSellServiceSuccess(it.result)
        }
    }
}
