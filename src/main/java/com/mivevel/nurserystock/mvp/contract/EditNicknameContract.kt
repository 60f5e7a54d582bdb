/*
 * Defines the model, view and presenter roles for changing the nickname: one call each, with only
 * a success callback on the view.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface EditNicknameContract {
    interface Model : IModel {
        fun alterNickName(nickName: String): Observable<HttpResult<String>>
    }

    interface View : IView {
        fun alterNickNameSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun alterNickName(nickName: String)
    }
}
