/*
 * Defines the contract for bonsai listings: a paged list filtered by status and type with an Int
 * page, a delete by id, and a status change. The delete and the status change return
 * HttpResult<String>, but their success callbacks take no arguments, so that string never reaches
 * the View through them.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MyBonsaiContract {
    interface Model: IModel {
        //获取供货列表
        fun getList(status: String,page:Int,type:String):Observable<HttpResult<List<BonsaiBean>>>
        //删除
        fun delectBonsai(id: String):Observable<HttpResult<String>>
        //修改供货状态
        fun changeStatus(status: String,id:String):Observable<HttpResult<String>>
    }
    interface View:IView{
        //获取供货列表
        fun getListSuccess(dataList:List<BonsaiBean>)
        //删除
        fun delectBonsaiSuccess()
        //修改供货状态
        fun changeStatusSuccess()
    }
    /**
     * changeStatus takes status before id, which is the reverse of the id-first order used by
     * updateBuyState and updateSellState.
     */
    interface Presenter:IPresenter<View>{
        //获取供货列表
        fun getList(status: String,page:Int,type:String)
        //删除
        fun delectBonsai(id: String)
        //修改供货状态
        fun changeStatus(status: String,id:String)
    }
}
