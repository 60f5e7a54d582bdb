/*
 * Holds one page of MiaoDianHistoryBean records with the paging counts returned alongside them.
 */
package com.mivevel.nurserystock.bean

import java.util.ArrayList

class MiaoDianHistoryListBean {
    var count = 0
    var numsPerPage = 0
    var totalPages = 0
    var currentPage = 0
    var data: List<MiaoDianHistoryBean> = ArrayList()
}
