/*
 * Sends a nickname change: the new name is put in a map, a sign is computed over that one entry
 * and added, and the signed map goes to the Retrofit service, whose Observable is returned without
 * subscribing.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.EditNicknameContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

/**
 * 苗木到家
 * 我的——个人信息——修改昵称Model
 */
class EditNicknameModel : BaseModel(), EditNicknameContract.Model {

    override fun alterNickName(nickName: String): Observable<HttpResult<String>> {
        val hashMap = HashMap<String, String>()
        hashMap["nickName"] = nickName
        val sign = Utils.getSign(hashMap)
        hashMap["sign"] = sign

        return RetrofitHelper.getService().alterNickName(hashMap)
    }
}
