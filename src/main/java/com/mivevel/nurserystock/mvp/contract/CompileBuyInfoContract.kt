/*
 * Defines the model, view and presenter roles for editing a purchase post. It covers loading the
 * existing post by id, fetching unit options, and submitting the edited PublishBean under that id.
 * The presenter mirrors the three model calls, and the view receives only success callbacks with
 * unwrapped data.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface CompileBuyInfoContract {
    interface Model : IModel {
        fun getBuyDetails(id: String): Observable<HttpResult<BuyEntity>>
        fun getUnit(): Observable<HttpResult<List<UnitBean>>>
        /**
         * The id names the post being edited, and the bean carries its new content.
         */
        fun compileBuy(id: String, bean: PublishBean): Observable<HttpResult<String>>
    }

    interface View : IView {
        fun getBuyDetailsDataSuccess(data: BuyEntity)
        fun getUnitSuccess(dataList: List<UnitBean>)
        fun compileBuySuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getUnit()
        fun getBuyDetails(id: String)
        fun compileBuy(id: String, bean: PublishBean)
    }
}
