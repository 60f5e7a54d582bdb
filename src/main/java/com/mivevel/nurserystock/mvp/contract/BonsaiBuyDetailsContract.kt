/*
 * Defines the model, view and presenter roles for a bonsai purchase detail screen. Each presenter
 * method mirrors a model call by name and arguments, and the view receives unwrapped payloads.
 * Advert loading reports both success and failure. The detail lookup by id reports success only.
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

interface BonsaiBuyDetailsContract {
    interface Model : IModel {
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Wrapped in HttpResult, while adverts come in HttpResult2.
         */
        fun getBuyDetails(id: String): Observable<HttpResult<BonsaiBean>>
    }

    interface View : IView {
        fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDetailsFail()
        fun getBuyDetailsSuccess(dataBean: BonsaiBean)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverDetails()
        fun getBuyDetails(id: String)
    }
}
