/*
 * Defines the model, view and presenter roles for a paged, sortable list of engineering orders
 * with adverts. Presenter methods mirror the model calls, passing six string filters in the same
 * order. The order data arrives as a single EngineeringOrderBean. Adverts report success and
 * failure, and orders report success only.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.EngineeringOrderBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface EngineeringOrderContract {
    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * All six parameters are strings, and the page number goes last.
         */
        fun getEngineeringOrderData(sortType:String,areaId:String,builderNo:String,keyWords:String,companyName:String,currentPage:String): Observable<HttpResult<EngineeringOrderBean>>
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun getEngineeringOrderDataSuccess(data: EngineeringOrderBean)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun getEngineeringOrderData(sortType:String,areaId:String,builderNo:String,keyWords:String,companyName:String,currentPage:String)
    }
}
