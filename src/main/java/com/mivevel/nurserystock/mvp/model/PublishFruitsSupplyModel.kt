/*
 * Publishes a fruit supply post and uploads images as multipart parts. Each call builds its
 * fields, computes "sign" from a string map, and returns the service Observable directly. The two
 * calls do not depend on each other here.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishFruitsSupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishFruitsSupplyModel : BaseModel(), PublishFruitsSupplyContract.Model {
    /**
     * 发布供应
     */
    override fun publishFruitsSupply(bean: FruitsBean): Observable<HttpResult<String>> {

        val map = mutableMapOf<String, String>()
        // Type "2" separates supply posts from purchase posts (type "1") on the shared
        // releaseFruitty endpoint.
        map["type"] = "2"
        map["status"] = "0"
        // Each nullable bean field falls back to "", so every key is always sent, even when it is
        // empty. No location keys are sent for fruit supply.
        map["productName"] = bean.productName ?: ""
        map["fruitId"] = bean.fruitId.toString()
        map["price"] = bean.price ?: ""
        map["priceTwo"] = bean.priceTwo ?: ""
        map["classify"] = bean.classify ?: ""//规格
        map["fruitImg"] = bean.fruitImg ?: ""//可售商品图片
        map["categoryDescription"] = bean.categoryDescription ?: ""


        map["description"] = bean.description ?: ""
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.service
                .releaseFruitty(map)
    }

    /**
     * 上传图片
     */
    override fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>> {
        val imgList = ArrayList<MultipartBody.Part>(pathList.size)
        val module = "goods"
        // Each path becomes one part named "file" that carries the file's own name. Nothing here
        // checks the paths, so callers must pass files that exist and can be read. An empty list
        // sends only module and sign.
        for (it in pathList) {
            val file = File(it)
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            imgList.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
        }
        // The sign is computed from a map that holds only module, not from the image parts.
        val map = mutableMapOf("module" to module)
        val body = RequestBody.create(MediaType.parse("text/plain"), module)
        val sign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(map))

        return RetrofitHelper.service
                .uploadImg(body, sign, imgList)
    }

}
