/*
 * Declares the roles for a video list screen with an advert banner. getVideoList passes page and
 * type as Strings, and the adverts come wrapped in HttpResult2, while the videos come in
 * HttpResult.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.VideoEntity
import com.mivevel.nurserystock.bean.VideoListEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2
import io.reactivex.Observable

interface VideoListContract {
    interface Presenter : IPresenter<View> {
        fun getVideoList(page: String, type: String)
        fun getAdverData()
    }

    interface View : IView {
        /**
         * The model yields a VideoListEntity, not a list. The presenter must take the videos out
         * of it and supply them as a MutableList.
         */
        fun getVideoListSuccess(dataList: MutableList<VideoEntity>)
        fun getAdverDataSuccess(adverData: List<QuerAdverBean>)
        fun getAdverDataFail()
    }

    interface Model : IModel {
        /**
         * Both arguments are Strings, so page and type can be swapped without a compile error.
         */
        fun getVideoList(page: String, type: String): Observable<HttpResult<VideoListEntity>>
        fun getAdverData(): Observable<HttpResult2<List<QuerAdverBean>>>
    }
}
