/*
 * Holds one request that takes no arguments and returns a UserEntity. The Presenter mirrors it,
 * and the value is delivered unwrapped to getUserInfoSuccess, with no failure callback declared.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PersonContract {
    interface Model: IModel {
        //获取个人信息
        fun getUserInfo(): Observable<HttpResult<UserEntity>>
    }
    interface View:IView{
        //获取个人信息
        fun getUserInfoSuccess(data: UserEntity)
    }
    interface Presenter:IPresenter<View>{
        //获取个人信息
        fun getUserInfo()
    }
}
