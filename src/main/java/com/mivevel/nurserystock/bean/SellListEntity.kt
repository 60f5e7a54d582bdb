/*
 * Holds one page of SellEntity results with paging counters, starting empty at zero.
 */
package com.mivevel.nurserystock.bean

class SellListEntity {

    var count = 0
    var numsPerPage = 0
    var totalPages = 0
    var currentPage = 0
    var data: MutableList<SellEntity> = ArrayList()
}
