/*
 * Backs the supply hall screen with a SupplyHallModel, forwarding specification data, a filtered
 * and paged supply list, and advert data to the view. The specification and list calls go through
 * subscribeOnSuccess without a status check. The advert call uses subscribeOnResponse and branches
 * on its success flag.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.SupplyHallContract
import com.mivevel.nurserystock.mvp.model.SupplyHallModel

class SupplyHallPresenter : BasePresenter<SupplyHallContract.Model, SupplyHallContract.View>(),
    SupplyHallContract.Presenter {
    override fun createModel(): SupplyHallContract.Model? {
        return SupplyHallModel()
    }

    override fun getSpecificationData() {
        mModel?.getSpecificationData()?.subscribeOnSuccess(mModel, mView) {
            mView?.getSpecificationDataSuccess(it.result)
        }
    }

    override fun getSupplyList(
        keyWords: String,
        page: String,
        miniPrice: String,
        maxPrice: String,
        sellTag: String,
        specification: String,
        categoryId: String
    ) {
        // All seven filters, including page and the price bounds, are passed as strings in the
        // model's parameter order; the presenter does no parsing or checks on them.
        mModel?.getSupplyList(
            keyWords,
            page,
            miniPrice,
            maxPrice,
            sellTag,
            specification,
            categoryId
        )?.subscribeOnSuccess(mModel, mView) {
            // The result, topobj and toplist fields from the same response reach the view together
            // in one callback.
            mView?.getSupplyListSuccess(it.result, it.topobj, it.toplist)
        }
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            if (it.success) {
                mView?.getAdverDataSuccess(it.data)
            } else {
                mView?.getAdverDataFail()
            }
        }
    }
}
