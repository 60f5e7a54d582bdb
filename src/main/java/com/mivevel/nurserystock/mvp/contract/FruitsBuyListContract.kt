/*
 * Ties together a fruit purchase list, searched by keyword and read page by page, with a top
 * advert list. The Presenter methods take the same arguments as the Model calls and return Unit,
 * and the View declares the callbacks for their outcomes.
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

interface FruitsBuyListContract {
    interface Model: IModel {
        //获取求购列表
        fun getBuyList(keyWords:String,page: String):Observable<HttpResult<List<FruitsBean>>>
        //获取顶部广告
        fun getAdverData():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    /**
     * The list callback takes a MutableList while the Model emits a read-only List, so the items
     * must be converted between the two. The page number travels as a String, not as a number.
     */
    interface View:IView{
        //获取求购列表
        fun getBuyListSuccess(dataList:MutableList<FruitsBean>)
        //获取顶部广告
        fun getAdverDataSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDataFail()
    }
    interface Presenter:IPresenter<View>{
        //获取求购列表
        fun getBuyList(keyWords:String,page: String)
        //获取顶部广告
        fun getAdverData()
    }
}
