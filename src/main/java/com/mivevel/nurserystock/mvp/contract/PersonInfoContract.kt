/*
 * Uploads the file at a single path string, and the Model's result is a list of strings. That
 * whole list is passed to uploadAvatarSuccess, even though only one path is sent, and no failure
 * callback is declared.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PersonInfoContract {
    interface Model: IModel {
        //上传头像
        fun uploadAvatar(path_str: String): Observable<HttpResult<List<String>>>
    }
    interface View:IView{
        //上传头像
        fun uploadAvatarSuccess(urlList:List<String>)
    }
    interface Presenter:IPresenter<View>{
        //上传头像
        fun uploadAvatar(path_str: String)
    }
}
