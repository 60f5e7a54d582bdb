/*
 * Defines the model, view and presenter roles for an engineering order detail screen with adverts
 * and paySeed payment by order id. Presenter methods mirror the model calls. Adverts and payment
 * each have success and failure callbacks, while the detail load has success only.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.EngineeringOrderDetailsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface EngineeringOrderDetailsContract {
    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun paySeed(orderId: String): Observable<HttpResult<BaseBean>>
        /**
         * Unlike the other model calls, this one returns the bean directly with no HttpResult
         * wrapper.
         */
        fun getEngineeringOrderDetailsData(id: String): Observable<EngineeringOrderDetailsBean>
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun paySeedSuccess()
        fun paySeedFail()
        fun getEngineeringOrderDetailsDataSuccess(data: EngineeringOrderDetailsBean)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun paySeed(orderId: String)
        fun getEngineeringOrderDetailsData(id: String)
    }
}
