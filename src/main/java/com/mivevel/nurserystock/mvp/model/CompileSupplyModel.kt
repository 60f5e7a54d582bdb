/*
 * Supports editing a supply listing: uploading its images, loading its current details and the
 * unit list, and posting the edited fields. The plain requests share one pattern: build a String
 * map, sign it, then add the sign last. The image upload instead sends multipart parts, with the
 * module and the sign as separate text parts. No state is shared between the methods, so they can
 * be called in any order.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.CompileSupplyContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CompileSupplyModel : BaseModel(),CompileSupplyContract.Model {
    /**
     * Every path becomes one part under the same form name "file" with the file's own name; an
     * empty pathList sends no file parts, only module and sign.
     */
    override fun uploadImg(pathList: List<String>): Observable<HttpResult<List<String>>> {
        val partList = ArrayList<MultipartBody.Part>(pathList.size);
        for (pathStr in pathList){
            val file = File(pathStr)
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file)
            partList.add(MultipartBody.Part.createFormData("file",file.name,requestBody))
        }

        // The sign covers only module, not the files. The literal "goods" appears twice, in this
        // map and in the text part below, and both must stay equal or the sign is computed over a
        // different module than the one sent.
        val hashMap = HashMap<String, String?>()
        hashMap.put("module","goods")
        val moduleStr = "goods";
        val module = RequestBody.create(MediaType.parse("text/plain"),moduleStr)

        val sign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(hashMap))

        return RetrofitHelper.getService().uploadImg(module, sign, partList)
    }

    override fun getSellDetailsData(id: String): Observable<HttpResult<SellEntity>> {
        val hashMap = HashMap<String, String>()
        hashMap["id"] = id

        val sign = Utils.getSign(hashMap)

        hashMap["sign"] = sign

        return RetrofitHelper.getService().getSellDetailsData(hashMap)
    }

    override fun getUnit(): Observable<HttpResult<List<UnitBean>>> {
        val hashMap = HashMap<String, String>()
        hashMap["categoryId"] = CodeType.DICT_TYPE_MM.code

        val sign = Utils.getSign(hashMap)

        hashMap["sign"] = sign

        return RetrofitHelper.getService().getUnitData(hashMap)
    }

    /**
     * Unlike the purchase edit, every location key is always sent here, even when blank, and the
     * map goes to updateSell.
     */
    override fun compileSupply(id: String, bean: PublishBean): Observable<HttpResult<String>> {
        val hashMap = HashMap<String, String>()
        hashMap["id"] = id
        hashMap["categoryId"] = bean.categoryId
        hashMap["productName"] = bean.productName
        hashMap["price"]  = bean.price
        hashMap["stock"] = bean.stock
        hashMap["province"] = bean.province
        hashMap["provinceId"] = bean.provinceId
        hashMap["city"] = bean.city
        hashMap["cityId"] = bean.cityId
        hashMap["district"] = bean.district
        hashMap["districtId"] = bean.districtId
        hashMap["sellImg"] = bean.sellImg
        hashMap["description"] = bean.description
        hashMap["sellSpecificationJson"] = bean.sellSpecificationJson
        hashMap["unit"] = bean.unit
        hashMap["priceTwo"] = bean.priceTwo

        // Signed only after all sixteen fields are in place, so a new field must be added above
        // this line to be covered.
        val sign = Utils.getSign(hashMap)

        hashMap["sign"] = sign

        return RetrofitHelper.getService().updateSell(hashMap)
    }
}
