/*
 * Declares the roles for loading the service purchase history. The call takes no paging or filter
 * arguments, so the model returns the whole history as one list in HttpResult, and the view
 * receives it.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.ServicePurchaseHistoryBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface ServicePurchaseHistoryContract {
    interface Presenter : IPresenter<View> {
        fun getServicePurchaseHistory()
    }

    interface View : IView {
        fun getServicePurchaseHistorySuccess(dataList: List<ServicePurchaseHistoryBean>)
    }

    interface Model : IModel {
        fun getServicePurchaseHistory(): Observable<HttpResult<List<ServicePurchaseHistoryBean>>>
    }
}
