/*
 * Sends a fruit purchase post as a signed form map through releaseFruitty, the same call the fruit
 * supply model uses, with type "1" here instead of "2".
 */
package com.mivevel.nurserystock.mvp.model

import android.text.TextUtils

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishFruitsBuyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

class PublishFruitsBuyModel : BaseModel(), PublishFruitsBuyContract.Model {
    /**
     * 发布求购
     */
    override fun publishBuy(bean: FruitsBean): Observable<HttpResult<String>> {
        val map = mutableMapOf<String, String>()
        // These values are fixed: type "1" marks this post as a purchase on the shared endpoint,
        // and status is always sent as "0".
        map["type"] = "1"
        map["status"] = "0"
        map["productName"] = bean.productName
        map["price"] = bean.price
        map["priceTwo"] = bean.priceTwo
        map["classify"] = bean.classify
        // Converted with toString, so this key is always present whatever fruitId holds.
        map["fruitId"] = bean.fruitId.toString()
        // Here the location check uses province, not city as in the other purchase models, and all
        // six keys are added together or left out together.
        if (!TextUtils.isEmpty(bean.province)) {
            map["province"] = bean.province
            map["provinceId"] = bean.provinceId
            map["city"] = bean.city
            map["cityId"] = bean.cityId
            map["district"] = bean.district
            map["districtId"] = bean.districtId
        }
        map["description"] = bean.description
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service
                .releaseFruitty(map)
    }

}
