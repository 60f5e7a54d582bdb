/*
 * Defines the contract for a paged history list filtered by type, and unlike most lists here its
 * currentPage is an Int. The Model returns a MiaoDianHistoryListBean wrapper, but the View
 * callback takes a List<MiaoDianHistoryBean>, so the items must be taken out of the wrapper first.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.MiaoDianHistoryBean
import com.mivevel.nurserystock.bean.MiaoDianHistoryListBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MiaoDianHistoryContract {
    //model层类，定义网络请求的方法
    interface Model: IModel {
        //获取历史
        fun getMiaoDianHistory(type:String,currentPage:Int): Observable<HttpResult<MiaoDianHistoryListBean>>
    }
    interface View:IView{
        //获取历史
        fun getMiaoDianHistorySuccess(dataList:List<MiaoDianHistoryBean>)
    }
    interface Presenter:IPresenter<View>{
        //获取历史
        fun getMiaoDianHistory(type:String,currentPage:Int)
    }
}
