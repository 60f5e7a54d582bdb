/*
 * Declares the roles for a supply details screen: loading one sell entry by id plus two advert
 * lists. getSellDetails is wrapped in HttpResult while both advert calls use HttpResult2, so the
 * presenter unwraps two wrapper types. The advert requests have fail callbacks, while the details
 * request has only a success callback.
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

interface SupplyDetailsContract {
    interface Presenter : IPresenter<View> {
        fun getSellDetails(id: String)
        fun getAdverList()
        /**
         * Takes no id, so the request does not depend on which sell entry is shown.
         */
        fun getAdverDetails()
    }

    interface View : IView {
        fun getAdverListSuccess(adverData: List<QuerAdverBean>)
        fun getAdverListFail()
        fun getAdverDetailsSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDetailsFail()
        /**
         * No Model method returns SupplyRecommendBean, so the presenter has to produce
         * recommendBean from what getSellDetails returns or from other data it holds.
         */
        fun getSellDetailsDataSuccess(
            data: SellEntity,
            recommendBean: List<SupplyRecommendBean>
        )
    }

    interface Model : IModel {
        fun getSellDetails(id: String): Observable<HttpResult<SellEntity>>
        fun getAdverList(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun getAdverDetails(): Observable<HttpResult2<List<QuerAdverBean>>>
    }
}
