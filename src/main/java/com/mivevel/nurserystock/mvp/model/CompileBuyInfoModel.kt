/*
 * Builds signed request maps for editing an existing purchase listing: fetching its details,
 * submitting the edited fields and loading the unit dictionary. Each method fills a String map,
 * computes a sign from the map as it stands, adds it under "sign" and hands the map to the shared
 * Retrofit service, returning the Observable without subscribing. The sign is computed before
 * "sign" is inserted, so a field added after that step would be sent but not covered by it.
 */
package com.mivevel.nurserystock.mvp.model

import android.text.TextUtils
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.CompileBuyInfoContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class CompileBuyInfoModel : BaseModel(),CompileBuyInfoContract.Model{

    override fun getBuyDetails(id: String): Observable<HttpResult<BuyEntity>> {
        val map = HashMap<String, String>()
        map["id"] = id
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().getBuyDetailsData2(map)
    }

    override fun compileBuy(id: String, bean: PublishBean):Observable<HttpResult<String>> {
        // The user id is read through the Preference delegate under key user_id on each call, not
        // cached on the model.
        val userId:String by Preference("user_id","")
        val map = HashMap<String, String>()
        map["id"] = id
        map["userId"] = userId
        map["categoryId"] = bean.categoryId
        map["productName"] = bean.productName
        map["num"] = bean.num
        map["unit"] = bean.unit

        // TextUtils.isEmpty is true for null or empty, so with no city all six location keys are
        // left out rather than sent blank; e.g. a bean with no city yields a map without province
        // or districtId.
        if(!TextUtils.isEmpty(bean.city)){
            map["province"] = bean.province
            map["provinceId"] = bean.provinceId
            map["city"] = bean.city
            map["cityId"] = bean.cityId
            map["district"] = bean.district
            map["districtId"] = bean.districtId
        }

        // The server field is remark, filled from the bean's description.
        map["remark"] = bean.description
        map["buySpecificationJson"] = bean.buySpecificationJson
        map["quoteType"] = bean.quoteType
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().compileBuy(map)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val map = HashMap<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_MM.code
        val sign = Utils.getSign(map)
        map["sign"] = sign
        return RetrofitHelper.getService().getUnitData(map)
    }
}
