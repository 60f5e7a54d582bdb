/*
 * Paging counters default to 0; data starts empty but is nullable.
 */
package com.mivevel.nurserystock.bean

/**
 * 求购大厅分页数据
 */
class BuyHallBean {
    var count = 0
    var numsPerPage = 0
    var totalPages = 0
    var currentPage = 0
    var data: MutableList<BuyEntity>? = ArrayList()
}
