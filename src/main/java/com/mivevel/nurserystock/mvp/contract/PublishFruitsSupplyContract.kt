/*
 * Declares the roles for publishing a fruits supply listing with images. uploadImg reports the
 * List<String> from the model's HttpResult through uploadImgSuccess, or signals uploadImgFail.
 * publishFruitsSupply sends a FruitsBean and reports back only through publishSupplySuccess.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishFruitsSupplyContract {
    interface Presenter : IPresenter<View> {
        fun publishFruitsSupply(bean: FruitsBean)
        fun uploadImg(pathList: List<String>)
    }

    interface View : IView {
        fun publishSupplySuccess()
        fun uploadImgSuccess(urlList: List<String>)
        fun uploadImgFail()
    }

    interface Model : IModel {
        fun publishFruitsSupply(bean: FruitsBean): Observable<HttpResult<String>>
        /**
         * Returns one HttpResult for the whole path list, not one result per image.
         */
        fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>>
    }
}
