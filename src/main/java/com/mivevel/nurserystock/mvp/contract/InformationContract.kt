/*
 * Holds one request that takes no arguments and returns a list of DictBean titles. The Presenter
 * exposes it, and the View receives the same list.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface InformationContract {
    interface Model: IModel {
        //获取标题
        fun getTitle():Observable<HttpResult<List<DictBean>>>
    }
    interface View:IView{
        //获取标题
        fun getTitleSuccess(dataList:List<DictBean>)
    }
    interface Presenter:IPresenter<View>{
        //获取标题
        fun getTitle()
    }
}
