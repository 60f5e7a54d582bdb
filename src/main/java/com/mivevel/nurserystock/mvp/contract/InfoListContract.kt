/*
 * Defines the contract for a paged article list, filtered by keyword and article type, with a top
 * advert list. The Model wraps each page in an InformationListBean, while the View receives a
 * MutableList<InformationBean>, so the items have to be taken out of that wrapper first.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.InformationListBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface InfoListContract {
    interface Model: IModel {
        //获取资讯列表
        fun getInfoList(keyWords:String,articleType: String,currentPage: String):Observable<HttpResult<InformationListBean>>
        //获取顶部广告
        fun getAdverData():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    /**
     * As in the other advert contracts, only the advert load has a failure callback.
     */
    interface View:IView{
        //获取资讯列表
        fun getInfoListSuccess(dataList:MutableList<InformationBean>)
        //获取顶部广告
        fun getAdverDataSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDataFail()
    }
    interface Presenter:IPresenter<View>{
        //获取资讯列表
        fun getInfoList(keyWords:String,articleType: String,currentPage: String)
        //获取顶部广告
        fun getAdverData()
    }
}
