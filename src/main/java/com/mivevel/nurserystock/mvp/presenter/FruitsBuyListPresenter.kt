/*
 * Requests advert data and a keyword-filtered, paged FruitsBean list from the model that
 * createModel supplies, and forwards each reply to the view held by BasePresenter; while mModel is
 * null, no request is made.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.FruitsBuyListContract
import com.mivevel.nurserystock.mvp.model.FruitsBuyListModel

class FruitsBuyListPresenter : BasePresenter<FruitsBuyListContract.Model, FruitsBuyListContract.View>(),
FruitsBuyListContract.Presenter{

    override fun createModel(): FruitsBuyListContract.Model? {
        return FruitsBuyListModel()
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel,mView) {
            // The advert reply carries its own success flag, so a false flag reaches the view as
            // getAdverDataFail instead of data.
            if (it.success) {
                mView?.getAdverDataSuccess(it.data)
            } else {
                mView?.getAdverDataFail()
            }
        }
    }

    override fun getBuyList(keyWords: String, page: String) {
        mModel?.getBuyList(keyWords,page)?.subscribeOnSuccess(mModel,mView) {
            mView?.getBuyListSuccess(it.result as MutableList<FruitsBean>)
        }
    }
}
