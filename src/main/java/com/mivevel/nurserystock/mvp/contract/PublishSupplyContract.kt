/*
 * Declares the roles for publishing a supply listing built from a PublishBean, loading unit
 * options and uploading images. Each presenter call returns Unit, and its result comes back
 * through the View method with the matching name. Only the upload has a failure callback of its
 * own.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishSupplyContract {
    interface Presenter : IPresenter<View> {
        fun publishSupply(bean: PublishBean)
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
        fun publishSupply(bean: PublishBean): Observable<HttpResult<String>>
        fun getUnit(): Observable<HttpResult<List<UnitBean>>>
        /**
         * Takes all paths in one call and yields a single HttpResult holding the list of strings,
         * which the view receives as urlList.
         */
        fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>>
    }
}
