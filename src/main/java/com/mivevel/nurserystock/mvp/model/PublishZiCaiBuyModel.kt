/*
 * Posts a purchase request and loads units for the category given by CodeType.DICT_TYPE_ZC. Both
 * methods send that code as categoryId, so both requests use the same category. Each map is signed
 * after it is filled and then passed to the service as is.
 */
package com.mivevel.nurserystock.mvp.model

import android.text.TextUtils

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiBuyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PublishZiCaiBuyModel : BaseModel(), PublishZiCaiBuyContract.Model {
    /**
     * 发布求购
     */
    override fun publishBuy(bean: PublishBean): Observable<HttpResult<String>> {
        val map = mutableMapOf<String, String>()
        // The category comes from the constant, not from bean.categoryId, so any category set on
        // the bean is ignored. Unlike PublishBuyModel, no quoteType is sent.
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["productName"] = bean.productName
        map["num"] = bean.num
        map["unit"] = bean.unit
        // The location keys are all added only when city is non-empty.
        if (!TextUtils.isEmpty(bean.city)) {
            map["province"] = bean.province
            map["provinceId"] = bean.provinceId
            map["city"] = bean.city
            map["cityId"] = bean.cityId
            map["district"] = bean.district
            map["districtId"] = bean.districtId
        }
        // As in PublishBuyModel, the description is sent under the key "remark".
        map["remark"] = bean.description
        map["buySpecificationJson"] = bean.buySpecificationJson
        map["sign"] = Utils.getSign(map)

        return RetrofitHelper.service
                .saveBuy(map)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val map = mutableMapOf<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["sign"] = Utils.getSign(map)


        return RetrofitHelper.service
                .getUnitData(map)
    }

}
