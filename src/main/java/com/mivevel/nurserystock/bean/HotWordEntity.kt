package com.mivevel.nurserystock.bean

/**
 * 搜索热词，也用于本地搜索历史
 */
class HotWordEntity(var hot_key: String = "")
