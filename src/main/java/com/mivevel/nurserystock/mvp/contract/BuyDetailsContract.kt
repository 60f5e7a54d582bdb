/*
 * Defines the model, view and presenter roles for a purchase detail screen with advert loading and
 * a paySeed payment by order id. Presenter methods mirror the model calls by name and arguments.
 * Each of the three requests has both a success and a failure callback on the view. The advert
 * calls return HttpResult2 and payment returns HttpResult.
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

interface BuyDetailsContract {
    interface Model : IModel {
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun paySeed(orderId: String): Observable<HttpResult<BaseBean>>
        fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>>
    }

    interface View : IView {
        fun getAdverDetailsFail()
        fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>)
        fun paySeedSuccess()
        fun paySeedFail()
        fun getAdverListSuccess(adverData: List<QuerAdverBean>)
        fun getAdverListFail()
    }

    interface Presenter : IPresenter<View> {
        fun getAdverDetails()
        fun paySeed(orderId: String)
        fun getAdverList()
    }
}
