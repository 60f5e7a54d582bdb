/*
 * Fetches six separate blocks of data (kaiping list, banners, recommended video, sell list, buy
 * list and story) from the model built in createModel, and passes one field of each reply to its
 * own view callback. The methods share no state, so they can be called in any order, and each is
 * skipped while mModel is null.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.HomeContract
import com.mivevel.nurserystock.mvp.model.HomeModel

class HomePresenter : BasePresenter<HomeContract.Model,HomeContract.View>(),HomeContract.Presenter{

    override fun createModel(): HomeContract.Model? {
        return HomeModel()
    }
    override fun getKaipingList() {
        mModel?.getKaipingList()?.subscribeOnSuccess(mModel,mView) {
            mView?.getKaipingSuccess(it.result)
        }
    }

    /*轮播图*/
    override fun getBannerList() {
        mModel?.getBannerList()?.subscribeOnSuccess(mModel,mView) {
            mView?.getBannerListSuccess(it.result)
        }
    }

    /*首页视频*/
    override fun getRecommendVideo() {
        mModel?.getRecommendVideo()?.subscribeOnSuccess(mModel,mView) {
            // This reply is read from its video field rather than result.
            mView?.getRecommendVideoSuccess(it.video)
        }
    }

    /*首页出售列表*/
    override fun getHomeSellList() {
        mModel?.getHomeSellList()?.subscribeOnSuccess(mModel,mView) {
            mView?.getHomeSellListSuccess(it.result)
        }
    }

    /*首页求购列表*/
    override fun getHomeBuyList() {
        mModel?.getHomeBuyList()?.subscribeOnSuccess(mModel,mView)  {
            mView?.getHomeBuyListSuccess(it.result)
        }
    }

    /*首页-得获魔干货*/
    override fun getDhmStory() {
        mModel?.getDhmStory()?.subscribeOnSuccess(mModel,mView)  {
            // The story reply nests its list one level deeper, so result.data is what the view
            // receives.
            mView?.getDhmStorySuccess(it.result.data)
        }
    }
}
