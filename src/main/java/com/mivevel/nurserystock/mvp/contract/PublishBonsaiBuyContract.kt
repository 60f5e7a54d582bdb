/*
 * Defines the contract for posting a bonsai purchase request. getType loads the BonsaiMenuBean
 * list for the View, and publishBuy sends a filled BonsaiBean. The publish result is an
 * HttpResult<String> whose payload is not passed on, since publishBuySuccess takes no arguments.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishBonsaiBuyContract {
    interface Model: IModel {
        //获取类型
        fun getType():Observable<HttpResult<List<BonsaiMenuBean>>>
        //发布求购
        fun publishBuy(bean: BonsaiBean):Observable<HttpResult<String>>
    }
    interface View:IView{
        //获取类型
        fun getTypeSuccess(dataList:List<BonsaiMenuBean>)
        //发布求购
        fun publishBuySuccess()
    }
    interface Presenter:IPresenter<View>{
        //获取类型
        fun getType()
        //发布求购
        fun publishBuy(bean: BonsaiBean)
    }
}
