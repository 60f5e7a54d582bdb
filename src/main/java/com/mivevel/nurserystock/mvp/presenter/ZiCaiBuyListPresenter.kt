/*
 * Loads advert data and a filtered, paged buy list through the model from createModel and passes
 * results to the view; nothing is requested while the model is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.ZiCaiBuyListContract
import com.mivevel.nurserystock.mvp.model.ZiCaiBuyListModel

class ZiCaiBuyListPresenter :
    BasePresenter<ZiCaiBuyListContract.Model, ZiCaiBuyListContract.View>(),
    ZiCaiBuyListContract.Presenter {

    override fun createModel(): ZiCaiBuyListContract.Model? {
        return ZiCaiBuyListModel()
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                // A false success flag still informs the view, through getAdverDataFail.
                if (it.success) {
                    getAdverDataSuccess(it.data)
                } else {
                    getAdverDataFail()
                }
            }

        }
    }

    override fun getBuyList(keyWords: String, page: String, province: String, city: String, district: String, buyStarLevel: String) {
        mModel?.getBuyList(keyWords, page, province, city, district, buyStarLevel)?.subscribeOnSuccess(mModel, mView) {
            mView?.run {
                // The reply must carry non-null data here, since the !! throws a
                // NullPointerException before the view is called.
                val data = it.result.data!!
                getBuyListSuccess(data)
            }
        }
    }

}
