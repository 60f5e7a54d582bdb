/*
 * Gathers the requests for the home screen: two getBannerList calls that differ only in type, a
 * recommended video list, the home sell and buy lists, and a fixed-size story page. Every method
 * builds a fresh map, adds sign last and returns the RetrofitHelper Observable. The calls share no
 * state and can run in any order.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BannerBean
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.InformationListBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.HomeContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable

class HomeModel : BaseModel(),HomeContract.Model {
    override fun getKaipingList(): Observable<HttpResult<List<BannerBean>>> {
        val map= HashMap<String,String>()
        map["type"]= CodeType.COOPEN.getCode()
        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.getBannerList(map)
    }

    override fun getBannerList(): Observable<HttpResult<List<BannerBean>>> {
        val map= HashMap<String,String>()
        map["type"]= CodeType.BANNER.getCode()
        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.getBannerList(map)
    }

    override fun getRecommendVideo(): Observable<HttpResult<List<BannerBean>>> {
        val map= HashMap<String,String>()
        // Uses the same type value as getBannerList; only the endpoint differs.
        map["type"]= CodeType.BANNER.getCode()
        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.getRecommendVideo(map)
    }

    override fun getHomeSellList(): Observable<HttpResult<List<SellEntity>>> {
        val map= HashMap<String,String>()

        // No other parameter is set, so getSign is handed an empty map and sign is the only field
        // sent.
        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.getHomeSellList(map)
    }

    override fun getHomeBuyList(): Observable<HttpResult<List<BuyEntity>>> {
        val map= HashMap<String,String>()

        map["sign"]= Utils.getSign(map)

        return RetrofitHelper.service.getHomeBuyList(map)
    }

    override fun getDhmStory(): Observable<HttpResult<InformationListBean>> {
        val map= HashMap<String,String>()
        // Always requests the first page of two items; callers cannot page further through this
        // method.
        map["currentPage"]="1"
        map["pageSize"]="2"


            map["sign"] = Utils.getSign(map)

        return RetrofitHelper.service.getDhmStory(map)
    }

}
