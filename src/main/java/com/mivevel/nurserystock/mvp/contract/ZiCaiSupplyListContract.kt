/*
 * Declares the roles for a paged, filterable supply list screen and its ad banner. The Presenter's
 * getSupplyList takes the same six String filters as the Model's, so a change to the query must be
 * made in both signatures and in the Model that implements them. Ad data ends in either a success
 * or a fail callback.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface ZiCaiSupplyListContract {
    interface Model : IModel {
        fun getSupplyList(
            keyWords: String,
            page: String,
            miniPrice: String,
            maxPrice: String,
            sellTag: String,
            specification: String
        ): Observable<HttpResult<SellListEntity>>

        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>

    }

    interface View : IView {
        /**
         * Alongside the page data it delivers topobj, which may be null, and a separate mutable
         * toplist, so the View must cope with an absent top entry and an empty top list.
         */
        fun getSupplyListSuccess(
            dataList: SellListEntity,
            topobj: SellEntity?,
            toplist: MutableList<SellEntity>
        )

        fun getAdverDataSuccess(adverData: MutableList<QuerAdverBean>)
        fun getAdverDataFail()
    }

    interface Presenter : IPresenter<View> {
        fun getSupplyList(
            keyWords: String,
            page: String,
            miniPrice: String,
            maxPrice: String,
            sellTag: String,
            specification: String
        )

        fun getAdverData()

    }
}
