/*
 * Declares the roles for a ZiCai buy list screen with an advert banner. The buy list is filtered
 * by keywords, region and star level and paged by page. The model returns a BuyHallBean, while the
 * view receives only a list of BuyEntity.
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

interface ZiCaiBuyListContract {
    interface Presenter : IPresenter<View> {
        /**
         * Six String parameters, so a swapped argument, such as city for district, still compiles.
         * The Model's getBuyList uses the same order, which must be kept.
         */
        fun getBuyList(
            keyWords: String, page: String, province: String,
            city: String, district: String, buyStarLevel: String
        )
        fun getAdverData()
    }

    interface View : IView {
        /**
         * Receives a plain List<BuyEntity>, so the presenter must take the entries out of the
         * BuyHallBean before calling this.
         */
        fun getBuyListSuccess(dataList: List<BuyEntity>)
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
    }

    interface Model : IModel {
        fun getBuyList(
            keyWords: String, page: String, province: String,
            city: String, district: String, buyStarLevel: String
        ): Observable<HttpResult<BuyHallBean>>
        /**
         * Unlike the buy list, adverts come in HttpResult2, and only this request has a failure
         * callback in the View.
         */
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
    }
}
