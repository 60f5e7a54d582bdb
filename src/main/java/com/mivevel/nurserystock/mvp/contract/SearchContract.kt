/*
 * Declares the roles for loading search hot words. The presenter's call takes no arguments, the
 * model wraps a List<HotWordEntity> in HttpResult, and the view receives that list.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.HotWordEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface SearchContract {
    interface Presenter : IPresenter<View> {
        fun getSearchHot()
    }

    interface View : IView {
        fun getSearchHotSuccess(data: List<HotWordEntity>)
    }

    interface Model : IModel {
        fun getSearchHot(): Observable<HttpResult<List<HotWordEntity>>>
    }
}
