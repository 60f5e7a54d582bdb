/*
 * Declares the roles for a ZiCai buy details screen: two advert lists and a seed payment for an
 * order id. Each request has its own success and fail callbacks in the View. The advert calls use
 * HttpResult2, while paySeed uses HttpResult.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface ZiCaiBuyDetailsContract {
    interface Presenter : IPresenter<View> {
        fun getAdverList()
        fun getAdverDetails()
        fun paySeed(orderId: String)
    }

    interface View : IView {
        fun getAdverListSuccess(adverData: List<QuerAdverBean>)
        fun getAdverListFail()
        fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDetailsFail()
        /**
         * Carries no payload, so the BaseBean returned by the model's paySeed is not passed on to
         * the view.
         */
        fun paySeedSuccess()
        fun paySeedFail()
    }

    interface Model : IModel {
        fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Takes only the order id. Any amount or payment details must be resolved outside this
         * call.
         */
        fun paySeed(orderId: String): Observable<HttpResult<BaseBean>>
    }
}
