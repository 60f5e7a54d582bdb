/*
 * Declares the roles for a supply-details screen. The Model returns RxJava Observables of wrapped
 * responses. The Presenter offers matching methods with no return value. The View receives the
 * results, and each Presenter method shares its name with a Model method and is meant to end in
 * the View callbacks listed here.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SupplyRecommendBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface ZiCaiSupplyDetailsContract {
    interface Model : IModel {
        fun getSellDetails(id: String): Observable<HttpResult<SellEntity>>
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>>

    }

    interface View : IView {
        /**
         * Takes the SellEntity together with a list of recommendations; unlike the two ad
         * requests, the details request has no matching fail callback in this contract.
         */
        fun getSellDetailsDataSuccess(data: SellEntity, recommendBean: MutableList<SupplyRecommendBean>)
        fun getAdverDetailsSuccess(adverData: MutableList<QuerAdverBean>)
        fun getAdverDetailsFail()
        fun getAdverListSuccess(adverData: MutableList<QuerAdverBean>)
        fun getAdverListFail()
    }

    interface Presenter : IPresenter<View> {
        fun getSellDetails(id: String)
        fun getAdverDetails()
        fun getAdverList()

    }
}
