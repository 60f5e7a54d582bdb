/*
 * Loads a supply list filtered by keyword, page and uid, plus advert data, through the model built
 * in createModel, and passes the results to the view held by BasePresenter.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.FruitsSupplyListContract
import com.mivevel.nurserystock.mvp.model.FruitsSupplyListModel

class FruitsSupplyListPresenter:BasePresenter<FruitsSupplyListContract.Model,FruitsSupplyListContract.View>(),FruitsSupplyListContract.Presenter{
    override fun createModel(): FruitsSupplyListContract.Model? {
        return FruitsSupplyListModel()
    }

    override fun getSupplyList(keyWords: String, page: String, uid: String) {
        mModel?.getSupplyList(keyWords,page,uid)?.subscribeOnSuccess(mModel,mView) {
            // The list reply's result is cast to a mutable FruitsBean list before it reaches the
            // view; unlike the advert call, no failure path is handled here.
            mView?.getSupplyListSuccess(it.result as MutableList<FruitsBean>)
        }
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel,mView) {
            if (it.success) {
                mView?.getAdverDataSuccess(it.data)
            } else {
                mView?.getAdverDataFail()
            }
        }
    }

}
