/*
 * Supports publishing a bonsai supply listing: uploading its images, loading menu categories and
 * posting the listing. Images go as multipart parts, with module and sign sent as plain-text
 * parts. The menu call sends only a sign. The listing goes as a signed string map to the same
 * release endpoint the buy model uses.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.api.ApiService
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiSupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishBonsaiSupplyModel : BaseModel(), PublishBonsaiSupplyContract.Model {
    override fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>> {
        // The list is sized to the number of paths, with one part per path, all under the name
        // "file". An empty list yields no parts, but module and sign are still sent.
        val requestBodyList = ArrayList<MultipartBody.Part>(pathList.size)
        for (path_str in pathList) {
            val file = File(path_str)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            requestBodyList.add(body)
        }

        val map = HashMap<String, String>()
        map["module"] = "goods"
        val module_rb = RequestBody.create(MediaType.parse("text/plain"), "goods")
        // The sign covers only the module "goods", and this map is not sent, so module_rb must
        // carry the same value.
        val sign_rb = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(map))

        val service: ApiService = RetrofitHelper.getService()
        return service.uploadImg(module_rb, sign_rb, requestBodyList)
    }

    override fun getType(): Observable<HttpResult<List<BonsaiMenuBean>>> {
        val map = HashMap<String, String>()
        val service: ApiService = RetrofitHelper.getService()
        val sign: String = Utils.getSign(map)
        return service.getBonsaiMenu(sign)
    }

    override fun publishBonsaiSupply(bean: BonsaiBean): Observable<HttpResult<String>> {
        val stream = HashMap<String, String>()
        // Type "2" marks a supply listing, against "1" for buy requests. The status starts at "0".
        stream["type"] = "2"
        stream["status"] = "0"
        stream["productName"] = bean.productName ?: ""
        stream["length"] = bean.length ?: ""
        stream["wide"] = bean.wide ?: ""
        stream["height"] = bean.height ?: ""
        // Unlike the buy form, this one sends price, priceTwo, bonsaiImg and summary. A null
        // becomes an empty string, so the key is still present and signed.
        stream["price"] = bean.price ?: ""
        stream["priceTwo"] = bean.priceTwo ?: ""
        stream["allType"] = bean.allType ?: ""
        stream["classify"] = bean.classify ?: ""
        stream["bonsaiImg"] = bean.bonsaiImg ?: ""
        stream["summary"] = bean.summary ?: ""
        stream["description"] = bean.description ?: ""
        val sign: String = Utils.getSign(stream)
        stream["sign"] = sign
        return RetrofitHelper.getService().releaseBonsai(stream)
    }
}
