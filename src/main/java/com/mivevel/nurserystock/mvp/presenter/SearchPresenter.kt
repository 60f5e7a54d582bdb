/*
 * Asks the SearchModel built by createModel for hot search data and hands the response's result
 * field to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.SearchContract
import com.mivevel.nurserystock.mvp.model.SearchModel

class SearchPresenter : BasePresenter<SearchContract.Model, SearchContract.View>(),
    SearchContract.Presenter {
    override fun createModel(): SearchContract.Model {
        return SearchModel()
    }

    override fun getSearchHot() {
        // Both safe calls mean a null mModel skips the request and a null mView drops the result.
        mModel?.getSearchHot()?.subscribeOnSuccess(mModel, mView) {
            mView?.getSearchHotSuccess(it.result)
        }
    }
}
