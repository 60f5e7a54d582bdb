/*
 * Declares the presenter, view and model roles for publishing a buy request and loading unit
 * options. Presenter calls return Unit, so their outcomes reach the screen only through the
 * matching View callbacks. Each Model method mirrors one presenter call and wraps its reply in
 * HttpResult.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishBuyContract {
    interface Presenter : IPresenter<View> {
        fun publishBuy(bean: PublishBean)
        fun getUnit()
    }

    interface View : IView {
        fun publishBuySuccess()
        fun getUnitSuccess(dataList: List<UnitBean>)
    }

    interface Model : IModel {
        fun publishBuy(bean: PublishBean): Observable<HttpResult<String>>
        fun getUnit(): Observable<HttpResult<List<UnitBean>>>
    }
}
