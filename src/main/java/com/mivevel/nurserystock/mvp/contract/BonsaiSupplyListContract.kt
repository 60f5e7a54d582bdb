/*
 * Defines the model, view and presenter roles for a paged bonsai supply list with adverts.
 * Presenter methods mirror the model's names and arguments, and the view receives unwrapped lists.
 * Adverts report both success and failure, while the supply list reports success only.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface BonsaiSupplyListContract {
    interface Model : IModel {
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
        /**
         * Keyword, page and uid are all passed as strings, in the same order the presenter uses.
         */
        fun getSupplyList(keyWords:String, page:String, uid:String): Observable<HttpResult<List<BonsaiBean>>>
    }

    interface View : IView {
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
        fun getSupplyListSuccess(dataList: List<BonsaiBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getAdverData()
        fun getSupplyList(keyWords:String, page:String, uid:String)
    }
}
