/*
 * Declares the roles for loading specification options. The call takes no arguments, and the
 * model's HttpResult list of SpecificationBean reaches the view through
 * getSpecificationDataSuccess.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface SpecificationSelectContract {
    interface Presenter : IPresenter<View> {
        fun getSpecificationData()
    }

    interface View : IView {
        fun getSpecificationDataSuccess(dataList: List<SpecificationBean>)
    }

    interface Model : IModel {
        fun getSpecificationData(): Observable<HttpResult<List<SpecificationBean>>>
    }
}
