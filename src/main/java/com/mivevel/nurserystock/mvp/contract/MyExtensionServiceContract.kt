/*
 * Holds one request that takes no arguments and yields a list of SellEntity. The Presenter mirrors
 * it and the View receives that list, with no failure callback declared.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface MyExtensionServiceContract {
    interface Model: IModel {
        //获取供货列表
        fun getlistSellService(): Observable<HttpResult<List<SellEntity>>>
    }
    interface View:IView{
        //获取供货列表
        fun getlistSellServiceSuccess(dataList:List<SellEntity>)
    }
    interface Presenter:IPresenter<View>{
        //获取供货列表
        fun getlistSellService()
    }
}
