/*
 * Fetches advert data and a paged video list through the model from createModel and passes each
 * outcome to the view; no request is made while the model is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.VideoListContract
import com.mivevel.nurserystock.mvp.model.VideoListModel

class VideoListPresenter : BasePresenter<VideoListContract.Model, VideoListContract.View>(), VideoListContract.Presenter {
    override fun createModel(): VideoListContract.Model? {
        return VideoListModel()
    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            mView?.run {
                // The success flag chooses between the two view callbacks, so a failed reply still
                // reaches the view instead of being silently dropped.
                if (it.success) {
                    getAdverDataSuccess(it.data)
                } else {
                    getAdverDataFail()
                }
            }
        }
    }

     override fun getVideoList(page: String, type: String) {
        // Only the inner result.data list reaches the view, and this callback checks no success
        // flag itself.
        mModel?.getVideoList(page, type)?.subscribeOnSuccess(mModel, mView) {
            mView?.run {
                getVideoListSuccess(it.result.data)
            }
        }
    }
}
