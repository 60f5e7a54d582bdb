/*
 * Uploads a profile image as a multipart request, with the module and the sign sent as separate
 * plain-text parts.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.api.ApiService
import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.PersonInfoContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PersonInfoModel : BaseModel(), PersonInfoContract.Model {
    override fun uploadAvatar(path_str: String): Observable<HttpResult<List<String>>> {
        val file = File(path_str)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is named "file" and keeps the local file name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val map = HashMap<String, String>()
        // Only the module is signed, and this map is never sent, so the literal in module_rb must
        // equal "headIcon" here for the sign to match what is sent.
        map["module"] = "headIcon"
        val module_rb = RequestBody.create(MediaType.parse("text/plain"), "headIcon")
        val sign_rb = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(map))

        val service: ApiService = RetrofitHelper.getService()
        return service.uploadImg3(module_rb, sign_rb, body)
    }
}
