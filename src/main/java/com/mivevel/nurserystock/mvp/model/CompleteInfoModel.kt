/*
 * Handles identity verification: uploading one certificate photo, submitting the real name,
 * identity number and three photo fields, and querying the current verification result.
 * submitApply and getUserAuth use signed parameters, while the upload sends multipart parts with a
 * separately signed module. The three identity photo strings are passed through exactly as the
 * caller gives them.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.CertificationResultsBean
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.CompleteInfoContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CompleteInfoModel : BaseModel(),CompleteInfoContract.Model {
    override fun submitApply(realName: String, identityNo: String, identityFront: String, identityBack: String, identityHand: String): Observable<HttpResult<String>> {
        val hashMap = HashMap<String, String>()

        hashMap.put("realName",realName)
        hashMap.put("identityNo",identityNo)
        hashMap.put("identityFront",identityFront)
        hashMap.put("identityBack",identityBack)
        hashMap.put("identityHand",identityHand)

        val sign = Utils.getSign(hashMap)
        hashMap.put("sign",sign)

        return RetrofitHelper.getService().submitRealName(hashMap)
    }


    /**
     * Whatever module argument arrives, the local val module below shadows it, so the part sent is
     * always "cert". It is signed from a map holding the same value, and both literals must stay
     * equal.
     */
    override fun uploadImg(module: String, path_str: String): Observable<HttpResult<List<String>>> {
        val file = File(path_str)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file)
        val body = MultipartBody.Part.createFormData("file",file.name,requestBody)

        val hashMap = HashMap<String, String?>()
        hashMap.put("module","cert")
        val m = "cert";
        val module = RequestBody.create(MediaType.parse("text/plain"),m)

        val sign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(hashMap))
        return RetrofitHelper.getService().uploadImg3(module,sign,body)
    }

    override fun getUserAuth(): Observable<HttpResult<CertificationResultsBean>> {
        val hashMap = HashMap<String, String>()
        // The sign is computed from an empty map and sent alone, since this query carries no other
        // parameters.
        val sign = Utils.getSign(hashMap)
        return RetrofitHelper.getService().getUserAuth(sign)
    }

}
