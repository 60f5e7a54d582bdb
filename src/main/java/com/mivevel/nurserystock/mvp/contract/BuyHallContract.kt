/*
 * Defines the model, view and presenter roles for a filterable, paged purchase hall with an advert
 * banner. Presenter methods mirror model calls by name and arguments. The model's list call
 * returns a BuyHallBean, while the view's success callback takes a List<BuyEntity>, so the entries
 * have to be taken out of that bean between the two.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.BuyHallBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface BuyHallContract {
    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Seven string filters are passed positionally; keep the same order in the presenter.
         */
        fun getBuyList(keyWords:String, page:String, province:String, city:String, district:String, buyStarLevel:String, categoryId:String): Observable<HttpResult<BuyHallBean>>
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun getBuyListSuccess(dataList: List<BuyEntity>)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun getBuyList(keyWords:String, page:String, province:String, city:String, district:String, buyStarLevel:String, categoryId:String)
    }
}
