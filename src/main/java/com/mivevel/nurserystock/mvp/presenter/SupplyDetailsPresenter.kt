/*
 * Feeds the supply details screen from a SupplyDetailsModel with the sell details for one id, plus
 * advert details and an advert list. The sell details call goes through subscribeOnSuccess and
 * passes both result and recommendList to the view in one callback. The two advert calls go
 * through subscribeOnResponse instead. The three requests are independent, and no order between
 * them is needed.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.SupplyDetailsContract
import com.mivevel.nurserystock.mvp.model.SupplyDetailsModel

class SupplyDetailsPresenter :
    BasePresenter<SupplyDetailsContract.Model, SupplyDetailsContract.View>(),
    SupplyDetailsContract.Presenter {
    override fun createModel(): SupplyDetailsContract.Model? {
        return SupplyDetailsModel()
    }

    override fun getSellDetails(id: String) {
        mModel?.getSellDetails(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.getSellDetailsDataSuccess(it.result, it.recommendList)
        }
    }

    override fun getAdverDetails() {
        // The advert calls use subscribeOnResponse instead of subscribeOnSuccess and check it.success rather than a numeric code.
        // On false, the view gets a fail call with no data.
        mModel?.getAdverDetails()?.subscribeOnResponse(mModel, mView) {
            if (it.success) {
                mView?.getAdverDetailsSuccess(it.data)
            } else {
                mView?.getAdverDetailsFail()
            }
        }
    }

    override fun getAdverList() {
        // Same success check as getAdverDetails; only the model call and the view callbacks
        // differ.
        mModel?.getAdverList()?.subscribeOnResponse(mModel, mView) {
            if (it.success) {
                mView?.getAdverListSuccess(it.data)
            } else {
                mView?.getAdverListFail()
            }
        }
    }

}
