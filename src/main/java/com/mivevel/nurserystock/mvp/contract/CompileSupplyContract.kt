/*
 * Defines the model, view and presenter roles for editing a supply post. It loads the existing
 * SellEntity, fetches units, uploads local images and submits the edit. Image upload takes a list
 * of paths and yields a list of URLs, and it is the only step with a failure callback. Presenter
 * methods mirror the model calls by name and arguments.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface CompileSupplyContract {
    interface Model : IModel {
        fun getSellDetailsData(id: String): Observable<HttpResult<SellEntity>>
        fun getUnit(): Observable<HttpResult<List<UnitBean>>>
        /**
         * Takes local file paths and returns the uploaded URLs as a list.
         */
        fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>>
        fun compileSupply(id: String, bean: PublishBean): Observable<HttpResult<String>>
    }

    interface View : IView {
        fun getSellDetailsDataSuccess(data: SellEntity)
        fun getUnitSuccess(dataList: List<UnitBean>)
        fun uploadImgSuccess(urlList: List<String>)
        fun uploadImgFail()
        fun compileSupplySuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getSellDetailsData(id: String)
        fun getUnit()
        fun uploadImg(pathList: List<String>)
        fun compileSupply(id: String, bean: PublishBean)
    }
}
