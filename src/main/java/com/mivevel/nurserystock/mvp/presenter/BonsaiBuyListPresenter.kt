/*
 * Presents a keyword-searchable, paged buy list and an advert, requesting both through its model
 * and passing each outcome to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.BonsaiBuyListContract
import com.mivevel.nurserystock.mvp.model.BonsaiBuyListModel

class BonsaiBuyListPresenter : BasePresenter<BonsaiBuyListContract.Model, BonsaiBuyListContract.View>(),
    BonsaiBuyListContract.Presenter {

    override fun createModel(): BonsaiBuyListContract.Model? = BonsaiBuyListModel()


    override fun getBuyList(keyWords: String, page: String) {
        mModel?.getBuyList(keyWords, page)?.subscribeOnSuccess(mModel, mView) {
            // The payload is cast to a list of BonsaiBean without a type check on its elements; a
            // non-list payload would throw here, while a wrong element type shows only when items
            // are read.
            mView?.getBuyListSuccess(it.result as MutableList<BonsaiBean>)
        }
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            // A true success flag hands the data payload to the view, and anything else calls
            // getAdverDataFail.
            if (it.success)mView?.getAdverDataSuccess(it.data)else mView?.getAdverDataFail()
        }
    }

}
