/*
 * Declares the Retrofit endpoints for the server. Form POSTs send a string map as url-encoded
 * fields, and GETs send it as query parameters. Multipart uploads send module and sign as
 * RequestBody parts next to the file parts. Most calls return an RxJava Observable of HttpResult;
 * the adver body calls use HttpResult2, and five methods return a Retrofit Call parsed straight
 * into a bean. Some paths are declared twice: uploadImg, banner, searchProduct, buy and recharge
 * each have two methods that differ only in parameter shape or result type.
 */
package com.mivevel.nurserystock.api

import com.mivevel.nurserystock.bean.BannerBean
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.bean.BuyDetailsBean
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.BuyHallBean
import com.mivevel.nurserystock.bean.CertificationResultsBean
import com.mivevel.nurserystock.bean.DictBean
import com.mivevel.nurserystock.bean.EngineeringOrderBean
import com.mivevel.nurserystock.bean.EngineeringOrderDetailsBean
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.bean.HotWordEntity
import com.mivevel.nurserystock.bean.InformationBean
import com.mivevel.nurserystock.bean.InformationListBean
import com.mivevel.nurserystock.bean.MiaoDianHistoryListBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.bean.RecommendMenuBean
import com.mivevel.nurserystock.bean.SelectFruitCategoriesBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellListEntity
import com.mivevel.nurserystock.bean.ServicePurchaseHistoryBean
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.bean.StringBean
import com.mivevel.nurserystock.bean.SuperMembersBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.bean.VideoListEntity
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.mvp.model.bean.HttpResult2

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /************************************************* 用户相关 begin ************************************************************/
    //获取实名认证信息接口：/api/user/getUserAuth
    @GET("/api/user/getUserAuth")
    fun getUserAuth(@Query("sign") sign: String): Observable<HttpResult<CertificationResultsBean>>

    //获取用户信息接口：/api/user/getUserInfo
    @GET("/api/user/getUserInfo")
    fun getUserInfo(
        @QueryMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<UserEntity>>

    //账号密码登录接口：/api/sys/login
    @FormUrlEncoded
    @POST("/api/sys/login")
    fun passwordLogin(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<UserEntity>>

    //修改昵称接口：/api/user/alterNickName
    @FormUrlEncoded
    @POST("/api/user/alterNickName")
    fun alterNickName(
        @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<String>>

    //修改购买信息接口：/api/user/alterBuy
    @FormUrlEncoded
    @POST("/api/user/alterBuy")
    fun compileBuy(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //修改求购单接口：/api/user/updateBuyStatus
    @FormUrlEncoded
    @POST("/api/user/updateBuyStatus")
    fun updateBuyStatus(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

     /**
      * 多个附件上传
      * @param module 模块名
      * @param sign 签名
      * @param partList 附件列表
      */
     @Multipart
     @POST("/api/file/uploadImg")
     fun uploadImg(
         @Part("module") module: RequestBody,
         @Part("sign") sign: RequestBody,
         @Part partList: MutableList<MultipartBody.Part>
     ): Observable<HttpResult<List<String>>>

     /**
      * 单个附件上传
      * @param module 模块名
      * @param sign 签名
      * @param parts 附件(必传)
      */
     @Multipart
     @POST("/api/file/uploadImg")
     fun uploadImg3(
         @Part("module") module: RequestBody,
         @Part("sign") sign: RequestBody,
         @Part parts: MultipartBody.Part
     ): Observable<HttpResult<List<String>>>

    //修改发布信息接口：/api/user/alterSell
    @FormUrlEncoded
    @POST("/api/user/alterSell")
    fun updateSell(
            @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<String>>

    //刷新出售信息接口：/api/user/refreshSell
    @FormUrlEncoded
    @POST("/api/user/refreshSell")
    fun refreshSell(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //修改售卖状态接口：/api/user/updateSellStatus
    @FormUrlEncoded
    @POST("/api/user/updateSellStatus")
    fun updateSellState(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //发布野生盆栽接口：/api/other/releaseBonsai
    @FormUrlEncoded
    @POST("/api/other/releaseBonsai")
    fun releaseBonsai(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //发布野生果树接口：/api/other/releaseFruitty
    @FormUrlEncoded
    @POST("/api/other/releaseFruitty")
    fun releaseFruitty(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //野生盆栽更新接口：/api/other/updarBonsaiStart
    @FormUrlEncoded
    @POST("/api/other/updarBonsaiStart")
    fun updarBonsaiStart(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //果树更新接口：/api/other/updarFruitStart
    @FormUrlEncoded
    @POST("/api/other/updarFruitStart")
    fun updarFruitsStart(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //删除野生盆栽接口：/api/other/delectBonsai
    @FormUrlEncoded
    @POST("/api/other/delectBonsai")
    fun delectBonsai(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //删除野生果树接口：/api/other/deleteFruit
    @FormUrlEncoded
    @POST("/api/other/deleteFruit")
    fun delectFruits(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //查询服务购买记录接口：/api/user/getServiceList
    @GET("/api/user/getServiceList")
    fun getServicePurchaseHistory(@Query("sign") sign: String): Observable<HttpResult<List<ServicePurchaseHistoryBean>>>

    /************************************************** 用户相关 end **************************************************************/

    /************************************************** 推荐相关 begin **************************************************************/
    //推荐菜单接口：/api/user/recommendMenu
    @GET("/api/user/recommendMenu")
    fun getRecommendMenu(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<RecommendMenuBean>>>

    /**
     * This uses the same path as getRecommendMenu, but the body is parsed directly into
     * SuperMembersBean with no HttpResult wrapper. The caller must execute or enqueue the returned
     * Call, and because a Call runs only once, repeats need clone().
     */
    @GET("/api/user/recommendMenu")
    fun getRecommendMenu2(@QueryMap map: Map<String, String>): Call<SuperMembersBean>

    //更换推荐菜单接口：/api/user/exchange
    @FormUrlEncoded
    @POST("/api/user/exchange")
    fun exchangeRecommendMenu(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    /************************************************** 推荐相关 end **************************************************************/

    /************************************************** 出售相关 begin **************************************************************/
    //首页轮播图列表接口：/api/index/banner
    @GET("/api/index/banner")
    fun getBannerList(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<BannerBean>>>

    //推荐视频接口：/api/index/banner
    @GET("/api/index/banner")
    fun getRecommendVideo(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<BannerBean>>>


    //最新出售接口：/api/index/listSell
    @GET("/api/index/listSell")
    fun getHomeSellList(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<SellEntity>>>

    //出售实体接口：/api/index/sell
    @GET("/api/index/sell")
    fun getSellDetailsData(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<SellEntity>>

    /************************************************** 出售相关 end **************************************************************/

    /************************************************** 求购相关 begin **************************************************************/
    //最新求购接口：/api/index/listBuy
    @GET("/api/index/listBuy")
    fun getHomeBuyList(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<BuyEntity>>>

    //求购实体接口：/api/index/buy
    @GET("/api/index/buy")
    fun getBuyDetailsData2(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<BuyEntity>>

    //求购实体接口：/api/index/buy
    @GET("/api/index/buy")
    fun getBuyDetailsData(@QueryMap map: Map<String, String>): Call<BuyDetailsBean>
    /************************************************** 求购相关 end **************************************************************/

    /************************************************** 视频相关 begin **************************************************************/
    //视频列表接口：/api/index/video/v2
    @FormUrlEncoded
    @POST("/api/index/video/v2")
    fun getVideoList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<VideoListEntity>>

    /************************************************** 视频相关 end **************************************************************/

    /************************************************** 集市相关 begin **************************************************************/
    //搜索供应接口：/api/index/searchProduct
    @FormUrlEncoded
    @POST("/api/index/searchProduct")
    fun getSupplyList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<SellListEntity>>

    //我的求购接口：/api/user/listBuy
    @FormUrlEncoded
    @POST("/api/user/listBuy")
    fun getMyBuyList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<BuyEntity>>>

    //我的供应接口：/api/user/listSell
    @FormUrlEncoded
    @POST("/api/user/listSell")
    fun getMySupply(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<SellEntity>>>

    //搜索求购接口：/api/index/searchProduct
    @FormUrlEncoded
    @POST("/api/index/searchProduct")
    fun getBuyList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<BuyHallBean>>

    /************************************************** 集市相关 end **************************************************************/

    /************************************************** 工程订单相关 begin **************************************************************/
    //搜索工程订单接口：/api/index/searchBuildOrder
    @FormUrlEncoded
    @POST("/api/index/searchBuildOrder")
    fun getEngineeringOrderData(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<EngineeringOrderBean>>

    //工程订单实体接口：/api/index/buildOrder
    @GET("/api/index/buildOrder")
    fun getEngineeringOrderdetailsData(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<EngineeringOrderDetailsBean>
    /************************************************** 工程订单相关 end **************************************************************/

    /************************************************** 其它相关 begin **************************************************************/
    //野生果树列表接口：/api/other/searchFruitList
    @FormUrlEncoded
    @POST("/api/other/searchFruitList")
    fun searchFruitsList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<FruitsBean>>>

    //获取野生果树分类菜单接口：/api/other/getFruitTypeMenu
    @GET("/api/other/getFruitTypeMenu")
    fun getFruitTypeMenu(@Query("sign") sign: String): Call<SelectFruitCategoriesBean>

    //野生果树实体接口：/api/other/getFruitById
    @FormUrlEncoded
    @POST("/api/other/getFruitById")
    fun getFruitsDetails(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<FruitsBean>>

    //野生盆栽列表接口：/api/other/searchBonsaiList
    @FormUrlEncoded
    @POST("/api/other/searchBonsaiList")
    fun searchBonsaiList(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<BonsaiBean>>>

    //野生盆栽菜单接口：/api/other/getBonsaiMenu
    @GET("/api/other/getBonsaiMenu")
    fun getBonsaiMenu(@Query("sign") sign: String): Observable<HttpResult<List<BonsaiMenuBean>>>

    //野生盆栽实体接口：/api/other/getBonsaiById
    @FormUrlEncoded
    @POST("/api/other/getBonsaiById")
    fun getBonsaiDetails(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<BonsaiBean>>

    //字典接口：/api/sys/dict
    @GET("/api/sys/dict")
    fun dict(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<DictBean>>>

    //获取验证码接口：/api/sms/sendSms
    @FormUrlEncoded
    @POST("/api/sms/sendSms")
    fun getSmsCode(
            @FieldMap map: Map<String, @JvmSuppressWildcards String>
    ): Observable<HttpResult<String>>

    //规格接口：/api/sys/specification
    @GET("/api/sys/specification")
    fun getSpecificationList(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<SpecificationBean>>>

    //单位接口：/api/sys/categoryunit
    @GET("/api/sys/categoryunit")
    fun getUnitData(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<List<UnitBean>>>

    //短信登录接口：/api/sys/quicklogin
    @FormUrlEncoded
    @POST("/api/sys/quicklogin")
    fun smsLogin(@FieldMap map: Map<String, @JvmSuppressWildcards String>):  Observable<HttpResult<UserEntity>>

    //注册接口：/api/sys/reg
    @FormUrlEncoded
    @POST("/api/sys/reg")
    fun register(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //忘记密码/重设密码接口：/api/sys/findPwd
    @FormUrlEncoded
    @POST("/api/sys/findPwd")
    fun resetPassword(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //发布求购接口：/api/user/releaseBuy
    @FormUrlEncoded
    @POST("/api/user/releaseBuy")
    fun saveBuy(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //发布出售接口：/api/user/releaseSell
    @FormUrlEncoded
    @POST("/api/user/releaseSell")
    fun saveSell(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //图片以图搜图搜索接口：/api/index/photoSerch
    @Multipart
    @POST("/api/index/photoSerch")
    fun uploadImg2(
        @Part("sign") sign: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<BaseBean>

    //热搜词汇接口：/common/searchHotKeyWord
    @GET("/common/searchHotKeyWord")
    fun getSearchHot(): Observable<HttpResult<List<HotWordEntity>>>

    //充值接口:/api/user/recharge
    @FormUrlEncoded
    @POST("/api/user/recharge")
    fun recharge(@FieldMap map: Map<String, String>): Observable<HttpResult<String>>

    /**
     * 充值接口
     */
    @FormUrlEncoded
    @POST("/api/user/recharge")
    fun recharge2(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Call<StringBean>

    /**
     * 资讯详情接口
     */
    @GET("/api/index/article")
    fun getArticleDetails(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<InformationBean>>

    /**
     * 资讯接口
     */
    @FormUrlEncoded
    @POST("/api/index/searchArticle/v2")
    fun getArticleList(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Observable<HttpResult<InformationListBean>>

    /**
     * 刁盆客接口
     */
    @FormUrlEncoded
    @POST("/api/index/searchArticle/people")
    fun getDhmStory(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Observable<HttpResult<InformationListBean>>

    /**
     * 苗店历史列表接口
     */
    @FormUrlEncoded
    @POST("/api/user/listSeed")
    fun getMiaoDianHistory(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Observable<HttpResult<MiaoDianHistoryListBean>>

    //支付苗店苗币接口：/api/user/paySeed
    @FormUrlEncoded
    @POST("/api/user/paySeed")
    fun paySeed(@FieldMap map: Map<String, @JvmSuppressWildcards String>):  Observable<HttpResult<BaseBean>>

    //苗店服务列表接口：/api/user/listSellService
    @GET("/api/user/listSellService")
    fun getlistSellService(@Query("sign") sign: String): Observable<HttpResult<List<SellEntity>>>

    //实名认证接口：/api/user/realName
    @FormUrlEncoded
    @POST("/api/user/realName")
    fun submitRealName(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<HttpResult<String>>

    //广告列表接口：/v1/adver/queryAdverList
    @POST("/v1/adver/queryAdverList")
    fun queryAdverList(@Body requestBody:RequestBody): Observable<HttpResult2<List<QuerAdverBean>>>

    //广告点击记录接口：/v1/adver/clickAdverRecord
    @FormUrlEncoded
    @POST("/v1/adver/clickAdverRecord")
    fun clickAdverRecord(
            @Field("adverUid") adverUid: String,
            @Field("positionType") positionType: String,
            @Field("userId") userId: String
    ): Observable<HttpResult<String>>


    //详情页广告接口：/v1/adver/queryDetailsAdver
    @POST("/v1/adver/queryDetailsAdver")
    fun queryDetailsAdver(@Body requestBody:RequestBody): Observable<HttpResult2<List<QuerAdverBean>>>

    /************************************************** 其它相关 end **************************************************************/


}
