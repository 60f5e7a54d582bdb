/*
 * Builds signed requests for posting a supply listing, uploading its images and loading the unit
 * list, and sends each through the shared Retrofit service. Each method fills its fields, adds
 * "sign" after them, and returns the service Observable unchanged. The publish call does not read
 * the upload result itself; whatever sellImg holds comes in through the bean.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishSupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishSupplyModel : BaseModel(), PublishSupplyContract.Model {



    /**
     * 发布供应
     */
    override fun publishSupply(bean: PublishBean): Observable<HttpResult<String>> {

        // Unlike the purchase models, all six location keys are always sent here, with no check
        // for empty values.
        val map = mutableMapOf<String, String>()
        map["categoryId"] = bean.categoryId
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
        // The sign call sees every field set above, so it must stay after the last field to leave
        // none out.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service
                .saveSell(map)
    }

    /**
     * 上传图片
     */
    override fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>> {
        // This upload works the same as in the fruit supply model: one "file" part per path,
        // module fixed to "goods", and a sign built from module alone. An empty path list still
        // sends module and sign.
        val imgList = ArrayList<MultipartBody.Part>(pathList.size)
        val module = "goods"
        for (it in pathList) {
            val file = File(it)
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            imgList.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
        }
        val map = mutableMapOf("module" to module)
        val body = RequestBody.create(MediaType.parse("text/plain"), module)
        val sign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(map))

        return RetrofitHelper.service
                .uploadImg(body, sign, imgList)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val map = mutableMapOf<String, String>()
        // Units are requested with the DICT_TYPE_MM code, the same category that
        // PublishBuyModel.getUnit uses.
        map["categoryId"] = CodeType.DICT_TYPE_MM.code
        map["sign"] = Utils.getSign(map)


        return RetrofitHelper.service
                .getUnitData(map)
    }

}
