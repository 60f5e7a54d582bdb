/*
 * Defines the contract for logging in with a phone number and a password. The Model returns the
 * user as HttpResult<UserEntity>, and the View gets either that UserEntity on success or a failure
 * callback with no arguments.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PasswordLoginContract {
    interface Model: IModel {
        //密码登录
        fun passwordLogin(phone:String,password:String): Observable<HttpResult<UserEntity>>
    }
    interface View:IView{
        //密码登录
        fun passwordLoginSuccess(entity: UserEntity)
        //密码登录失败
        fun passwordLoginFail()
    }
    interface Presenter:IPresenter<View>{
        //密码登录
        fun passwordLogin(phone:String,password:String)
    }
}
