/*
 * Has the same shape as the bonsai contract but for FruitsBean records: a paged list by status and
 * type with an Int page, a delete by id, and a status change. The delete and status calls return
 * HttpResult<String>, yet their success callbacks carry nothing.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MyFruitsContract {
    interface Model: IModel {
        //获取供货列表
        fun getList(status: String,page:Int,type:String):Observable<HttpResult<List<FruitsBean>>>
        //删除
        fun delectFruits(id: String):Observable<HttpResult<String>>
        //修改供货状态
        fun changeStatus(status: String,id:String):Observable<HttpResult<String>>
    }
    /**
     * No failure callbacks are declared, so a failed delete or status change has no method of its
     * own here.
     */
    interface View:IView{
        //获取供货列表
        fun getListSuccess(dataList:List<FruitsBean>)
        //删除
        fun delectFruitsSuccess()
        //修改供货状态
        fun changeStatusSuccess()
    }
    interface Presenter:IPresenter<View>{
        //获取供货列表
        fun getList(status: String,page:Int,type:String)
        //删除
        fun delectFruits(id: String)
        //修改供货状态
        fun changeStatus(status: String,id:String)
    }
}
