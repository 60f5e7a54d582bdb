/*
 * Declares the roles for a recharge request. The presenter passes type and amount to the model,
 * which returns HttpResult<String>; the view then gets that string or a bare failure signal.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface RechargeContract {
    interface Presenter : IPresenter<View> {
        fun recharge(type: String, amount: String)
    }

    interface View : IView {
        fun rechargeSuccess(data: String)
        fun rechargeFail()
    }

    interface Model : IModel {
        /**
         * The amount is a String here, so this layer does no numeric check.
         */
        fun recharge(type: String, amount: String): Observable<HttpResult<String>>
    }
}
