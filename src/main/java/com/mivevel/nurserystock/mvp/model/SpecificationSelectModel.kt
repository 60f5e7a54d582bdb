/*
 * Loads the specification list for the category keyed by CodeType.DICT_TYPE_MM, a different
 * dictionary type from the DICT_TYPE_ZC used when publishing.
 */
package com.mivevel.nurserystock.mvp.model

import com.mivevel.nurserystock.base.BaseModel
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.contract.SpecificationSelectContract
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import com.mivevel.nurserystock.utils.Utils
import io.reactivex.Observable
import java.util.HashMap

class SpecificationSelectModel : BaseModel(), SpecificationSelectContract.Model {

    override fun getSpecificationData(): Observable<HttpResult<List<SpecificationBean>>> {
        val map = HashMap<String, String>()
        map["categoryId"] = CodeType.DICT_TYPE_MM.code
        // The sign is computed over the single categoryId entry; the map then carries both keys to
        // getSpecificationList.
        map["sign"] = Utils.getSign(map)
        return RetrofitHelper.getService().getSpecificationList(map)
    }
}
