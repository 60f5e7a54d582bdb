/*
 * Builds signed form maps for posting a purchase request and for loading the unit list, and passes
 * each map to the shared Retrofit service. Both methods work the same way: fill the map, add
 * "sign" last, then return the service Observable unchanged, with no threading or error handling
 * added here.
 */
package com.mivevel.nurserystock.mvp.model

import android.text.TextUtils

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishBuyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PublishBuyModel : BaseModel(), PublishBuyContract.Model {
    /**
     * 发布求购
     */
    override fun publishBuy(bean: PublishBean): Observable<HttpResult<String>> {
        val map = mutableMapOf<String, String>()
        map["categoryId"] = bean.categoryId
        map["productName"] = bean.productName
        map["num"] = bean.num
        map["unit"] = bean.unit
        // The six location keys are sent together or not at all, and only city is checked, so an
        // empty city also drops province and district even when those are set.
        if (!TextUtils.isEmpty(bean.city)) {
            map["province"] = bean.province
            map["provinceId"] = bean.provinceId
            map["city"] = bean.city
            map["cityId"] = bean.cityId
            map["district"] = bean.district
            map["districtId"] = bean.districtId
        }
        // On this endpoint the bean's description is sent under the key "remark".
        map["remark"] = bean.description
        map["buySpecificationJson"] = bean.buySpecificationJson
        map["quoteType"] = bean.quoteType
        // Utils.getSign receives the map as filled so far, so any field added below this line
        // would not be in the map at call time.
        map["sign"] = Utils.getSign(map)

        return RetrofitHelper.service
                .saveBuy(map)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val map = mutableMapOf<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_MM.code
        map["sign"] = Utils.getSign(map)


        return RetrofitHelper.service
                .getUnitData(map)
    }

}
