/*
 * Declares the roles for publishing a ZiCai supply listing from a PublishBean, loading units and
 * uploading images. Results come back through the View callbacks, since every presenter call
 * returns Unit.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishZiCaiSupplyContract {
    interface Presenter : IPresenter<View> {
        fun publishZiCaiSupply(bean: PublishBean)
        fun getUnit()
        fun uploadImg(pathList: List<String>)
    }

    interface View : IView {
        fun publishSupplySuccess()
        fun getUnitSuccess(dataList: List<UnitBean>)
        fun uploadImgSuccess(urlList: List<String>)
        fun uploadImgFail()
    }

    interface Model : IModel {
        /**
         * The model's method name differs from PublishSupplyContract's publishSupply, so
         * implementations of the two contracts cannot share that method by name.
         */
        fun publishZiCaiSupply(bean: PublishBean): Observable<HttpResult<String>>
        fun getUnit(): Observable<HttpResult<List<UnitBean>>>
        /**
         * Yields one HttpResult for the whole list, which the view receives as urlList on
         * uploadImgSuccess.
         */
        fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>>
    }
}
