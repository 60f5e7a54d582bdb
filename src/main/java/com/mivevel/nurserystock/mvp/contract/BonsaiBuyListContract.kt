/*
 * Defines the model, view and presenter roles for a paged bonsai purchase list with an advert
 * banner. Presenter methods mirror the model calls by name and arguments, and the view receives
 * the unwrapped lists. Adverts report success or failure, while the list reports success only.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface BonsaiBuyListContract {
    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Both the keyword and the page number are passed as strings.
         */
        fun getBuyList(keyWords: String, page: String): Observable<HttpResult<List<BonsaiBean>>>
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun getBuyListSuccess(dataList: List<BonsaiBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun getBuyList(keyWords: String, page: String)
    }
}
