/*
 * Defines the model, view and presenter roles for identity verification. These are fetching the
 * current authorisation result, uploading single images by module, and submitting the real name,
 * ID number and three ID images. The model's upload returns a list of URLs, but the view callback
 * takes one String.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.CertificationResultsBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface CompleteInfoContract {
    interface Model : IModel {
        fun getUserAuth():Observable<HttpResult<CertificationResultsBean>>
        fun submitApply(realName: String, identityNo: String, identityFront: String, identityBack: String, identityHand: String):Observable<HttpResult<String>>
        /**
         * Takes one path string plus a module name.
         */
        fun uploadImg(module: String, path_str: String): Observable<HttpResult<List<String>>>
    }

    interface View : IView {
        fun getUserAuthSuccess(bean: CertificationResultsBean)
        fun submitApplySuccess()
        fun uploadImgSuccess(url: String)
        fun uploadImgFail()
    }

    interface Presenter : IPresenter<View> {
        fun getUserAuth()
        fun submitApply(realName: String, identityNo: String, identityFront: String, identityBack: String, identityHand: String)
        fun uploadImg(module: String, path_str: String)
    }
}
