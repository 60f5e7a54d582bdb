/*
 * Declares the model, view and presenter roles for the details screen of one fruit purchase
 * request, plus the advert list shown with it. The Model returns RxJava Observables wrapped in
 * HttpResult for the details but in HttpResult2 for the adverts, and the View receives the
 * unwrapped values.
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

interface FruitsBuyDetailsContract {
    interface Model: IModel {
        //获取求购详情
        fun getBuyDetails(id:String): Observable<HttpResult<FruitsBean>>
        //获取广告
        fun getAdverDetails():Observable<HttpResult2<List<QuerAdverBean>>>
    }
    /**
     * Only the advert load has a failure callback, so a failed details request has no method of
     * its own here.
     */
    interface View:IView{
        //获取广告
        fun getAdverDetailsSuccess(adverData:List<QuerAdverBean>)
        //获取广告失败
        fun getAdverDetailsFail()
        //获取求购详情
        fun getBuyDetailsSuccess(dataBean:FruitsBean)
    }
    interface Presenter:IPresenter<View>{
        //获取求购详情
        fun getBuyDetails(id: String)
        //获取广告
        fun getAdverDetails()
    }
}
