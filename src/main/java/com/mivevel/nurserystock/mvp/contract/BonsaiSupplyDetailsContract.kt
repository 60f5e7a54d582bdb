/*
 * Defines the model, view and presenter roles for a bonsai supply detail screen. Presenter methods
 * mirror model calls by name and arguments, and the view receives unwrapped results. Advert
 * loading has success and failure callbacks. The detail fetch by id has a success callback only.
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

interface BonsaiSupplyDetailsContract {
    interface Model : IModel {
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Returns HttpResult, not the HttpResult2 wrapper the advert call uses.
         */
        fun getSellDetails(id: String): Observable<HttpResult<BonsaiBean>>
    }

    interface View : IView {
        fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDetailsFail()
        fun getSellDetailsDataSuccess(data: BonsaiBean)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverDetails()
        fun getSellDetails(id: String)
    }
}
