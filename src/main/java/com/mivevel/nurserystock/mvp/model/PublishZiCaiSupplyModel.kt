/*
 * Builds the signed requests for publishing a supply listing in the category keyed by
 * CodeType.DICT_TYPE_ZC: uploading its images, loading the unit choices and saving the listing.
 * Each method fills a HashMap of strings and adds a sign that Utils.getSign computes from the
 * entries present at that moment. It then returns the Observable from the Retrofit service without
 * subscribing, so no request runs until the caller subscribes.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiSupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class PublishZiCaiSupplyModel : BaseModel(), PublishZiCaiSupplyContract.Model {
    override fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>> {
        // Each path becomes one multipart part under the same form name "file", keeping the file's
        // own name. An empty list still yields a request that carries only the module and the
        // sign.
        val list = ArrayList<MultipartBody.Part>(pathList.size)
        for (path in pathList) {
            val file = File(path)
            val image = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            list.add(MultipartBody.Part.createFormData("file", file.name, image))
        }
        // The sign is taken over this separate map, which holds just the module, so the image
        // parts are not part of what is signed.
        val hashMap = HashMap<String, String>()
        val module = "goods"
        hashMap["module"] = module
        val file = RequestBody.create(MediaType.parse("text/plain"), module)
        val sign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(hashMap))
        return RetrofitHelper.getService().uploadImg(file, sign, list)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val map = HashMap<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getUnitData(map)
    }

    override fun publishZiCaiSupply(bean: PublishBean): Observable<HttpResult<String>> {
        val map = HashMap<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_ZC.code
        map["productName"] = bean.productName
        map["price"] = bean.price
        map["stock"] = bean.stock
        map["province"] = bean.province
        map["provinceId"] = bean.provinceId
        map["city"] = bean.city
        map["cityId"] = bean.cityId
        map["district"] = bean.district
        map["districtId"] = bean.districtId
        map["sellImg"] = bean.sellImg
        map["description"] = bean.description
        map["sellSpecificationJson"] = bean.sellSpecificationJson
        map["unit"] = bean.unit
        map["priceTwo"] = bean.priceTwo
        // This is added last so the sign is computed over all fifteen listing fields above; a key
        // put after this line would not be covered by it.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().saveSell(map)
    }
}
