/*
 * Collects every request behind the home screen: the banner and kaiping BannerBean lists,
 * recommended video, the getDhmStory article feed, and the supply and purchase entries. Each Model
 * call takes no arguments and yields an RxJava Observable of HttpResult. The Presenter mirrors
 * these calls one to one, and the View has a success callback for each of them but no failure
 * callbacks.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BannerBean
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.InformationListBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.VideoEntity
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface HomeContract {
    interface Model: IModel {
        //获取banner
        fun getBannerList():Observable<HttpResult<List<BannerBean>>>
        //获取开屏
        fun getKaipingList():Observable<HttpResult<List<BannerBean>>>
        //推荐视频
        fun getRecommendVideo():Observable<HttpResult<List<BannerBean>>>
        //获取大黄蚂君
        fun getDhmStory():Observable<HttpResult<InformationListBean>>
        //获取首页供货信息
        fun getHomeSellList():Observable<HttpResult<List<SellEntity>>>
        //获取首页求购信息
        fun getHomeBuyList():Observable<HttpResult<List<BuyEntity>>>
    }
    /**
     * Several callbacks differ from what the Model emits. getDhmStorySuccess gets a
     * List<InformationBean> rather than the InformationListBean wrapper. getRecommendVideoSuccess
     * gets one nullable VideoEntity even though the Model emits a BannerBean list, so
     * implementations must handle null.
     */
    interface View:IView{
        //获取开屏
        fun getKaipingSuccess(listDta:List<BannerBean>)
        //获取banner
        fun getBannerListSuccess(listDta:List<BannerBean>)
        //获取大黄蚂君
        fun getDhmStorySuccess(listDta:List<InformationBean>)
        //获取首页供货信息
        fun getHomeSellListSuccess(listDta: List<SellEntity>)
        //获取首页求购信息
        fun getHomeBuyListSuccess(listDta: List<BuyEntity>)
        //获取推荐视频成功
        fun getRecommendVideoSuccess(entity: VideoEntity?)
    }
    interface Presenter:IPresenter<View>{
        //获取开屏
        fun getKaipingList()
        //获取banner
        fun getBannerList()
        //获取大黄蚂君
        fun getDhmStory()
        //获取首页供货信息
        fun getHomeSellList()
        //获取首页求购信息
        fun getHomeBuyList()
        //获取推荐视频信息
        fun getRecommendVideo()
    }
}
