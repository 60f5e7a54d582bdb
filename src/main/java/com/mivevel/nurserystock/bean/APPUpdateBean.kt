package com.mivevel.nurserystock.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must also be serializable.
 */
class APPUpdateBean : Serializable {
    var isUpdate = false//true更新升级   最新版本不需要更新升级
    var versionCode = 0 //版本号
    var apkUrl = ""//升级地址
    var createTime = ""
    var upgradePoint = ""//升级点
}
