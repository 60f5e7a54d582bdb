/*
 * Defines the contract for a purchase list filtered by status and categoryId, and for changing one
 * request's status and activeFlag by id. The update returns an HttpResult<String>, but its payload
 * is not passed to updateBuyStateSuccess, which takes no arguments.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MyBuyContract {
    interface Model: IModel {
        //获取我的求购列表
        fun getMyBuyList(status:String,categoryId:String): Observable<HttpResult<List<BuyEntity>>>
        //更新求购状态
        fun updateBuyState(id: String,status:String,activeFlag:String): Observable<HttpResult<String>>
    }
    interface View:IView{
        //获取我的求购列表
        fun getMyBuyListSuccess(dataList:List<BuyEntity>)
        //更新求购状态
        fun updateBuyStateSuccess()
    }
    interface Presenter:IPresenter<View>{
        //获取我的求购列表
        fun getMyBuyList(status:String,categoryId:String)
        //更新求购状态
        fun updateBuyState(id: String,status:String,activeFlag:String)
    }
}
