/*
 * Declares the open base that response wrappers extend: a status code, message and success flag,
 * plus optional top, video and recommendation payloads.
 */
package com.mivevel.nurserystock.mvp.model.bean

import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SupplyRecommendBean
import com.mivevel.nurserystock.bean.VideoEntity

open class BaseBean {
    var code = 0
    var msg = ""
    var success = false
    var topobj: SellEntity? = null

    var video: VideoEntity? = null

    var toplist: MutableList<SellEntity> = mutableListOf()
    var recommendList: MutableList<SupplyRecommendBean> = mutableListOf()

}
