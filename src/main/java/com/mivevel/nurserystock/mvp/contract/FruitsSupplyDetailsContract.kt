/*
 * Defines the contract for the detail screen of one fruit supply record. The Model loads the
 * record by id as HttpResult<FruitsBean> and the adverts as HttpResult2. The Presenter exposes the
 * same two loads, and the View has one success callback for each, plus a failure callback for the
 * adverts alone.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface FruitsSupplyDetailsContract {
    //model层类，定义网络请求的方法
    interface Model: IModel {
        //获取供货详情
        fun getSellDetails(id:String):Observable<HttpResult<FruitsBean>>
        //获取广告
        fun getAdverDetails():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    interface View:IView{
        //获取广告
        fun getAdverDetailsSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDetailsFail()
        //获取供货详情
        fun getSellDetailsDataSuccess(data: FruitsBean)
    }
    interface Presenter:IPresenter<View>{
        //获取供货详情
        fun getSellDetails(id: String)
        //获取广告
        fun getAdverDetails()
    }
}
