/*
 * Defines the contract for a SellEntity list filtered by status and categoryId, with two actions
 * on one item by id: refreshSell, and updateSellState, which also takes status and activeFlag.
 * Both actions return HttpResult<String>, and their View callbacks take no arguments, so the View
 * learns only that the call succeeded.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MySupplyContract {
    interface Model: IModel {
        //获取我的供货列表
        fun getMySupplyList(status:String,categoryId:String): Observable<HttpResult<List<SellEntity>>>
        //刷新我的供货
        fun refreshSell(id: String): Observable<HttpResult<String>>
        //修改状态
        fun updateSellState(id: String,status:String,activeFlag:String): Observable<HttpResult<String>>
    }
    interface View:IView{
        //获取我的供货列表
        fun getMySupplyListSuccess(dataList:List<SellEntity>)
        //刷新我的供货
        fun refreshSellSuccess()
        //更新供货状态
        fun updateSellStateSuccess()
    }
    interface Presenter:IPresenter<View>{
        //获取我的供货列表
        fun getMySupplyList(status:String,categoryId:String)
        //刷新我的供货
        fun refreshSell(id: String)
        //更新供货状态
        fun updateSellState(id: String,status:String,activeFlag:String)
    }
}
