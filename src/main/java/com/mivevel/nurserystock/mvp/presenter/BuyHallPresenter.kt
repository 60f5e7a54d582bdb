/*
 * Drives the purchase hall screen. The advert request tells the view of success or failure from
 * the response's success flag. The buy-list request passes its filters to the model and hands data
 * on only through subscribeOnSuccess.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BuyHallContract
import com.mivevel.nurserystock.mvp.model.BuyHallModel

/**
 * Explain : 求购大厅页面业务
 */
class BuyHallPresenter :  BasePresenter<BuyHallContract.Model,BuyHallContract.View>(),
        BuyHallContract.Presenter{
    override fun createModel(): BuyHallContract.Model? {
        return BuyHallModel()
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel,mView) {
            mView?.apply {
                if(it.success) getAdverDataSuccess(it.data) else getAdverDataFail()
            }
        }
    }

    override fun getBuyList(keyWords: String, page: String, province: String, city: String, district: String, buyStarLevel: String,categoryId:String) {
        // All seven filters go to the model as strings in this exact order. The non-null assertion
        // throws if the result carries no data.
        mModel?.getBuyList(keyWords,page,province,city,district,buyStarLevel,categoryId)?.subscribeOnSuccess(mModel,mView) {
            mView?.getBuyListSuccess(it.result.data!!)
        }
    }
}
