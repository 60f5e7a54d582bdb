/*
 * Declares the roles for loading recommend menu entries by menu name and exchanging one of them.
 * Each presenter call returns Unit and reports back through the View callback with the matching
 * name.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.RecommendMenuBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PurchasePromotionContract {
    interface Presenter : IPresenter<View> {
        fun getRecommendMenu(menuName:String)
        fun exchangeRecommendMenu(id:String,sellId:String,type:String)
    }

    interface View : IView {
        /**
         * Takes a MutableList, while the model yields a read-only List, so the presenter must
         * convert the list before passing it here.
         */
        fun getRecommendMenuSuccess(dataList: MutableList<RecommendMenuBean>)
        fun exchangeRecommendMenuSuccess(result:String)
    }

    interface Model : IModel {
        fun getRecommendMenu(menuName:String): Observable<HttpResult<List<RecommendMenuBean>>>
        /**
         * All three arguments are Strings. Passing them in the wrong order still compiles, so
         * callers must keep the id, sellId, type order.
         */
        fun exchangeRecommendMenu(id:String,sellId:String,type:String): Observable<HttpResult<String>>
    }
}
