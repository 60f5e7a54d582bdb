package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

/**
 * Fruit variant of publishing a buy request: it takes a FruitsBean rather than a PublishBean and
 * has no unit lookup.
 */
interface PublishFruitsBuyContract {
    interface Presenter : IPresenter<View> {
        fun publishBuy(bean: FruitsBean)
    }

    interface View : IView {
        fun publishBuySuccess()
    }

    interface Model : IModel {
        fun publishBuy(bean: FruitsBean): Observable<HttpResult<String>>
    }
}
