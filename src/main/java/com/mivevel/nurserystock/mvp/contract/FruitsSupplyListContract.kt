/*
 * Defines the contract for the fruit supply list, searched by keyword and read page by page,
 * together with its top adverts. Unlike the purchase list, the supply query also takes a uid, and
 * the keyword, page and uid are all passed as Strings.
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

interface FruitsSupplyListContract {
    interface Model: IModel {
        //获取供货列表
        fun getSupplyList(keyWords:String,page: String,uid:String):Observable<HttpResult<List<FruitsBean>>>
        //获取顶部广告
        fun getAdverData():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    /**
     * The list success callback expects a MutableList, whereas the Model's Observable carries a
     * List.
     */
    interface View:IView{
        //获取供货列表
        fun getSupplyListSuccess(dataList:MutableList<FruitsBean>)
        //获取顶部广告
        fun getAdverDataSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDataFail()
    }
    interface Presenter:IPresenter<View>{
        //获取供货列表
        fun getSupplyList(keyWords:String,page: String,uid:String)
        //获取顶部广告
        fun getAdverData()
    }
}
