/*
 * Declares the roles for a supply hall screen: an advert banner, specification options and a
 * filtered, paged supply list. Presenter calls return Unit and report through View callbacks, and
 * only the advert load has a failure callback. The model wraps adverts in HttpResult2 and the
 * other calls in HttpResult.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface SupplyHallContract {
    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun getSpecificationData()
        /**
         * All seven filters are Strings, including page and the prices, so a swapped argument
         * still compiles. Callers must keep this order, which the Model's getSupplyList repeats.
         */
        fun getSupplyList(
            keyWords: String, page: String, miniPrice: String,
            maxPrice: String, sellTag: String, specification: String, categoryId: String
        )
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun getSpecificationDataSuccess(dataList: List<SpecificationBean>)
        /**
         * The model returns only a SellListEntity, so the presenter produces topobj and toplist
         * itself. topobj may be null, and the view must handle that case.
         */
        fun getSupplyListSuccess(
            dataList: SellListEntity,
            topobj: SellEntity?,
            toplist: MutableList<SellEntity>
        )
    }

    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        fun getSpecificationData(): Observable<HttpResult<List<SpecificationBean>>>
        fun getSupplyList(
            keyWords: String, page: String, miniPrice: String, maxPrice: String, sellTag: String,
            specification: String, categoryId: String
        ): Observable<HttpResult<SellListEntity>>
    }
}
