/*
 * Defines the contract for the detail screen of one article, loaded by id, together with its top
 * adverts. The details use the HttpResult wrapper and the adverts use HttpResult2. The View gets
 * the unwrapped InformationBean or advert list, and only the adverts have a failure callback.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface InformationDetailsContract {
    interface Model: IModel {
        //获取资讯详情
        fun getInfoData(id:String):Observable<HttpResult<InformationBean>>
        //获取顶部广告
        fun getAdverData():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    interface View:IView{
        //获取顶部广告
        fun getAdverDataSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDataFail()
        //获取详情
        fun getInfoDataSuccess(data:InformationBean)
    }
    interface Presenter:IPresenter<View>{
        //获取顶部广告
        fun getAdverData()
        //获取详情
        fun getInfoData(id:String)
    }
}
